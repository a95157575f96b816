/*
 * Declares how room records are kept per booking: they are written from MeetingRoomApp objects and
 * removed by booking id, either one id or a list.
 */
package com.rentedex.apps.meetingroom.manager;

import com.rentedex.apps.meetingroom.po.MeetingRoomApp;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.List;

public interface MeetingRoomRecordManager {
    void saveOrUpdate(MeetingRoomApp po) throws BusinessException;

    void saveRoomRecord(List<MeetingRoomApp> poList) throws BusinessException;

    void deleteByRoomAppId(Long id) throws BusinessException;

    void deleteByRoomAppId(List<Long> appIdList) throws BusinessException;
}
