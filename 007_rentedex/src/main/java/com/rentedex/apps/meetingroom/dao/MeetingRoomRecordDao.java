/*
 * Writes and deletes MeetingRoomRecord rows through DBAgent. Deletion keys on roomAppId, either
 * for one booking or for a list of them, and the list form does nothing when the list fails
 * Strings.isNotEmpty.
 */
package com.rentedex.apps.meetingroom.dao;

import com.rentedex.apps.meetingroom.po.MeetingRoomRecord;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.Strings;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 会议室审核记录表Dao
 */
public class MeetingRoomRecordDao {

    public void saveOrUpdate(MeetingRoomRecord po) throws BusinessException {
        DBAgent.saveOrUpdate(po);
    }

    public void saveRoomRecord(List<MeetingRoomRecord> poList) throws BusinessException {
        DBAgent.saveAll(poList);
    }

    public void deleteByRoomAppId(Long roomAppId) throws BusinessException {
        Map<String, Object> parameterMap = new HashMap<String, Object>();
        parameterMap.put("roomAppId", roomAppId);
        // Bulk delete of every record row for the booking, with no check on roomAppId before
        // binding.
        DBAgent.bulkUpdate("delete from MeetingRoomRecord where roomAppId = :roomAppId", parameterMap);
    }

    public void deleteByRoomAppId(List<Long> roomAppIdList) throws BusinessException {
        // The guard skips the bulk delete for an empty list instead of running it with no ids.
        if (Strings.isNotEmpty(roomAppIdList)) {
            Map<String, Object> parameterMap = new HashMap<String, Object>();
            parameterMap.put("roomAppIdList", roomAppIdList);
            DBAgent.bulkUpdate("delete from MeetingRoomRecord where roomAppId in (:roomAppIdList)", parameterMap);
        }
    }
}
