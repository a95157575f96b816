/*
 * Data access for meeting rooms, their admin rows and their access-list rows, built on DBAgent
 * with named-parameter HQL. Room lookups come in three kinds: by id, by unique code, or by name
 * pattern, with or without an account filter. Permission-aware queries join MeetingRoom to
 * MeetingRoomAcl on roomId and keep only rooms that are not deleted and in normal status. Admin
 * and ACL rows for a room are removed in bulk by roomId and added back through the save methods,
 * so delete then save replaces a room's set.
 */
package com.rentedex.apps.meetingroom.dao;

import com.rentedex.apps.meeting.constants.MeetingConstant;
import com.rentedex.apps.meetingroom.po.MeetingRoom;
import com.rentedex.apps.meetingroom.po.MeetingRoomAcl;
import com.rentedex.apps.meetingroom.po.MeetingRoomAdmin;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.SQLWildcardUtil;
import com.rentedex.ctp.util.Strings;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.MapUtils;

/**
 * 会议室表DaoImpl
 */
public class MeetingRoomDaoImpl implements MeetingRoomDao {

    @Override
    public void saveOrUpdate(MeetingRoom po) throws BusinessException {
        // Inserts or updates depending on the entity's state, so one call serves both new and
        // existing rooms.
        DBAgent.saveOrUpdate(po);
    }

    @Override
    public void updateRoom(List<MeetingRoom> roomList) throws BusinessException {
        DBAgent.updateAll(roomList);
    }

    @Override
    public MeetingRoom getRoomById(Long roomId) throws BusinessException {
        return (MeetingRoom) DBAgent.get(MeetingRoom.class, roomId);
    }

    @Override
    public List<MeetingRoom> getRoomListById2(Set<Long> roomIdList) throws BusinessException {
        // Returns null, not an empty list, when the id set fails Strings.isNotEmpty, so callers
        // must null-check.
        if (Strings.isNotEmpty(roomIdList)) {
            Map<String, Object> parameterMap = new HashMap<String, Object>();
            parameterMap.put("roomIdList", roomIdList);
            return DBAgent.find("from MeetingRoom where id in (:roomIdList)", parameterMap);
        }

        return null;
    }

    @Override
    public List<MeetingRoom> getRoomListById(List<Long> roomIdList) throws BusinessException {
        // Same query and same null-on-empty result as getRoomListById2, but takes a List instead
        // of a Set.
        if (Strings.isNotEmpty(roomIdList)) {
            Map<String, Object> parameterMap = new HashMap<String, Object>();
            parameterMap.put("roomIdList", roomIdList);
            return DBAgent.find("from MeetingRoom where id in (:roomIdList)", parameterMap);
        }

        return null;
    }

    @Override
    public List<Long> getRoomIdListByName(String roomName) throws BusinessException {
        if (Strings.isNotBlank(roomName)) {
            Map<String, Object> parameterMap = new HashMap<String, Object>();
            // Wraps the escaped name in % on both sides for a contains match: "3F" becomes "%3F%"
            // and matches any room name holding 3F.
            parameterMap.put("roomName", "%" + SQLWildcardUtil.escape(roomName) + "%");
            // Selects only the id column, so the result holds Long ids rather than rooms. A blank
            // name returns null.
            return DBAgent.find("select id from MeetingRoom where name like :roomName", parameterMap);
        }

        return null;
    }

    @Override
    public List<MeetingRoom> getMyCanAppRoomList(List<Long> deptIdList, int sortType, String roomName, FlipInfo flipInfo) throws BusinessException {
        Map<String, Object> parameterMap = new HashMap<String, Object>();

        StringBuilder buffer = new StringBuilder();
        // distinct is needed because a room with ACL rows for several ids in deptIdList would
        // otherwise appear once per matching row.
        buffer.append("select distinct mr from MeetingRoom as mr, MeetingRoomAcl mra where mr.id=mra.roomId");
        buffer.append(" and mr.delFlag=:delFlag and mr.status=:status");
        // deptIdList is bound as given, with no empty check as the other id-list methods have.
        buffer.append(" and mra.entityId in (:deptIdList)");

        if (Strings.isNotBlank(roomName)) {
            buffer.append(" and mr.name like:roomName ");
            parameterMap.put("roomName", "%" + SQLWildcardUtil.escape(roomName) + "%");
        }

        // Only the createTime key sorts newest first. Any other sortType value falls back to name
        // ascending.
        if (sortType == MeetingConstant.RoomSortByEnum.createTime.key()) {
            buffer.append(" order by mr.createDatetime desc");
        } else {
            buffer.append(" order by mr.name asc");
        }

        parameterMap.put("delFlag", MeetingConstant.RoomDeleteEnum.no.key());  //未删除的
        parameterMap.put("status", MeetingConstant.RoomStatusEnum.normal.key());  //正常使用的
        parameterMap.put("deptIdList", deptIdList);

        // The flipInfo argument makes the find a paged query.
        return DBAgent.find(buffer.toString(), parameterMap, flipInfo);
    }

    @Override
    public void saveRoomAdmin(List<MeetingRoomAdmin> poList) throws BusinessException {
        DBAgent.saveAll(poList);
    }

    @Override
    public void deleteRoomAdmin(Long roomId) throws BusinessException {
        Map<String, Object> parameterMap = new HashMap<String, Object>();
        parameterMap.put("roomId", roomId);
        // Removes every admin row of the room. Calling this before saveRoomAdmin replaces the
        // room's admins instead of adding to them.
        DBAgent.bulkUpdate("delete from MeetingRoomAdmin where roomId = :roomId", parameterMap);
    }

    @Override
    public void saveRoomAcl(List<MeetingRoomAcl> aclList) throws BusinessException {
        DBAgent.saveAll(aclList);
    }

    @Override
    public void deleteRoomAcl(Long roomId) throws BusinessException {
        Map<String, Object> parameterMap = new HashMap<String, Object>(16);
        parameterMap.put("roomId", roomId);
        // Clears all ACL rows of the room, after which saveRoomAcl can write the new access list.
        DBAgent.bulkUpdate("delete from MeetingRoomAcl where roomId = :roomId", parameterMap);
    }

    @Override
    public List<MeetingRoom> getRoomsByParams(Map<String, Object> params, FlipInfo flipInfo) throws BusinessException {
        StringBuilder hql = new StringBuilder();
        // "1=1" lets each optional filter start with " and" whether or not another filter came
        // before it.
        hql.append(" select room from MeetingRoom room where 1=1 ");
        Map<String, Object> queryParams = new HashMap<String, Object>(16);
        // uniqueCode is the only key in params that this method reads.
        if(params.containsKey("uniqueCode")){
            hql.append(" and room.uniqueCode =:uniqueCode");
            queryParams.put("uniqueCode",params.get("uniqueCode"));
        }
        // Asks the paged find to count all matches as well as fetch the page.
        flipInfo.setNeedTotal(true);
        DBAgent.find(hql.toString(), queryParams,flipInfo);
        // The result comes from flipInfo after the find, not from find's return value.
        return flipInfo.getData();
    }

    @Override
    public MeetingRoom getRoomByUniqueCode(String code) throws BusinessException {
        String hql = " select room from MeetingRoom room where room.uniqueCode=:uniqueCode ";
        Map<String,Object> params = new HashMap<String,Object>(16);
        params.put("uniqueCode",code);
        List<MeetingRoom> rooms = DBAgent.find(hql,params);
        // Returns the first match or null. With no order by, which room comes back when several
        // share a code is not fixed.
        return rooms.size() > 0 ? rooms.get(0):null;
    }

    @Override
    public List<MeetingRoom> findRoomsByAccountId(Long accountId) throws BusinessException {
        StringBuilder hql = new StringBuilder();
        // delFlag is compared to the literal 0 here, not to the RoomDeleteEnum constant used
        // elsewhere. Newest rooms come first.
        hql.append("select room from MeetingRoom room where accountId =:accountId and delFlag = 0 order by createDatetime desc");
        Map<String, Object> queryParams = new HashMap<String, Object>(16);
        queryParams.put("accountId", accountId);
        return DBAgent.find(hql.toString(),queryParams);
    }

    @Override
    public List<MeetingRoom> findRoomsByAdminId(Long memberId) throws BusinessException {
        StringBuilder hql = new StringBuilder();
        // A room is returned when a MeetingRoomAdmin row links it to the given member, newest room
        // first.
        hql.append("select room from MeetingRoom room,MeetingRoomAdmin roomadmin where room.id=roomadmin.roomId and roomadmin.userId=:userId order by room.createDatetime desc");
        Map<String, Object> queryParams = new HashMap<String, Object>(16);
        queryParams.put("userId", memberId);
        return DBAgent.find(hql.toString(),queryParams);
    }

    @Override
    public List<Map> findRoomIdsByAdminIds(List<Long> memberIds) throws BusinessException {
        StringBuilder hql = new StringBuilder();
        // Each row is a map with keys roomId and userId. Sorting by userId keeps each admin's
        // rooms together.
        hql.append("select new map(roomId as roomId,userId as userId) from MeetingRoomAdmin where userId in (:userId) order by userId");
        Map<String, Object> queryParams = new HashMap<String, Object>(16);
        queryParams.put("userId", memberIds);
        return DBAgent.find(hql.toString(),queryParams);
    }

    @Override
    public MeetingRoom getRoomByIdWithAuth(Long meetingRoomId, List<Long> authIds) throws BusinessException {
        Map<String, Object> parameterMap = new HashMap<String, Object>(16);

        StringBuilder buffer = new StringBuilder();
        buffer.append("select distinct mr from MeetingRoom as mr, MeetingRoomAcl mra where mr.id=mra.roomId");
        buffer.append(" and mr.id=:meetingRoomId");
        buffer.append(" and mr.delFlag=:delFlag and mr.status=:status");
        // The room comes back only when it is undeleted, in normal status, and has an ACL row
        // whose entityId is in authIds. Otherwise the method returns null.
        buffer.append(" and mra.entityId in (:authIds)");

        parameterMap.put("meetingRoomId", meetingRoomId);
        parameterMap.put("delFlag", MeetingConstant.RoomDeleteEnum.no.key());  //未删除的
        parameterMap.put("status", MeetingConstant.RoomStatusEnum.normal.key());  //正常使用的
        parameterMap.put("authIds", authIds);

        List<MeetingRoom> rooms = DBAgent.find(buffer.toString(), parameterMap);
        return rooms.size() > 0 ? rooms.get(0) : null;
    }

    @Override
    @SuppressWarnings("unchecked")
    public List<MeetingRoom> findMeetingRoomsByName(Map<String,Object> params) throws BusinessException {
        // MapUtils.getLong converts the value to Long, and a missing key gives null, which is then
        // bound as the accountId parameter.
        Long accountId = MapUtils.getLong(params,"accountId");
        String roomName = MapUtils.getString(params,"roomName");
        StringBuilder hql = new StringBuilder("from MeetingRoom where accountId = :accountId ");
        Map<String, Object> parameterMap = new HashMap<>();
        parameterMap.put("accountId", accountId);

        // Without a name, every room of the account is returned. With one, the same escaped
        // contains match as getRoomIdListByName is used.
        if(Strings.isNotBlank(roomName)){
            hql.append(" and name like :roomName");
            parameterMap.put("roomName","%"+SQLWildcardUtil.escape(roomName)+"%");
        }

        return DBAgent.find(hql.toString(),parameterMap);
    }
}
