/*
 * Declares persistence operations for meeting rooms and for their admin and ACL records, for an
 * implementing class to provide. The interface fixes only signatures, and every method declares
 * BusinessException.
 */
package com.rentedex.apps.meetingroom.dao;

import com.rentedex.apps.meetingroom.po.MeetingRoom;
import com.rentedex.apps.meetingroom.po.MeetingRoomAcl;
import com.rentedex.apps.meetingroom.po.MeetingRoomAdmin;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.FlipInfo;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 会议室Dao类接口
 */
public interface MeetingRoomDao {
    /**
     * 保存或修改
     * @param po
     * @throws BusinessException
     */
    void saveOrUpdate(MeetingRoom po) throws BusinessException;

    /**
     * Updates a batch of rooms in one call.
     */
    void updateRoom(List<MeetingRoom> roomList) throws BusinessException;

    MeetingRoom getRoomById(Long roomId) throws BusinessException;

    /**
     * Takes a Set, so duplicate IDs cannot be passed; getRoomListById takes a List instead.
     */
    List<MeetingRoom> getRoomListById2(Set<Long> roomIdSet) throws BusinessException;


    List<MeetingRoom> getRoomListById(List<Long> roomIdList) throws BusinessException;

    List<Long> getRoomIdListByName(String roomName) throws BusinessException;

    List<MeetingRoom> getMyCanAppRoomList(List<Long> roomIdList, int deleteStatus, String construction, FlipInfo flipInfo) throws BusinessException;

    /**
     * Admin records are saved as a list and removed by room ID.
     */
    void saveRoomAdmin(List<MeetingRoomAdmin> objectList) throws BusinessException;

    void deleteRoomAdmin(Long roomId) throws BusinessException;

    /**
     * ACL records follow the same pattern: saved as a list and removed by room ID.
     */
    void saveRoomAcl(List<MeetingRoomAcl> objectList) throws BusinessException;

    void deleteRoomAcl(Long roomId) throws BusinessException;

    List<MeetingRoom> getRoomsByParams(Map<String, Object> params, FlipInfo fi) throws BusinessException;

    MeetingRoom getRoomByUniqueCode(String uniqueCode) throws BusinessException;

    List<MeetingRoom> findRoomsByAccountId(Long accountId) throws BusinessException;

    List<MeetingRoom> findRoomsByAdminId(Long userId) throws BusinessException;

    /**
     * Returns raw Maps, so callers read values by key with no compile-time type checks.
     */
    List<Map> findRoomIdsByAdminIds(List<Long> adminIdList) throws BusinessException;

    MeetingRoom getRoomByIdWithAuth(Long meetingRoomId, List<Long> alredayAppMeetingRoomList) throws BusinessException;

    List<MeetingRoom> findMeetingRoomsByName(Map<String, Object> param) throws BusinessException;
}
