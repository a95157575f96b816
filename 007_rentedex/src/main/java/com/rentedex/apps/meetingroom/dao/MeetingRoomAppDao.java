/*
 * Reads and writes MeetingRoomApp records through DBAgent, using HQL with named parameters held in
 * a new HashMap on each call. Single-record lookups take the first row of a list query and return
 * null when it is empty. Many queries filter on the wait and pass keys of
 * MeetingConstant.RoomAppStateEnum. Some also compare against DateUtil.currentDate() at call time,
 * so repeating a call can return different rows. The class keeps no instance state, so calls do
 * not depend on one another.
 */
package com.rentedex.apps.meetingroom.dao;

import com.rentedex.apps.meeting.constants.MeetingConstant;
import com.rentedex.apps.meeting.util.MeetingUtil;
import com.rentedex.apps.meetingroom.constants.MeetingRoomConstant;
import com.rentedex.apps.meetingroom.po.MeetingRoomApp;
import com.rentedex.ctp.common.content.affair.constants.StateEnum;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.Datetimes;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.Strings;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 会议室申请Dao类
 */
public class MeetingRoomAppDao {
    private static final Log LOGGER = LogFactory.getLog(MeetingRoomAppDao.class);

    public void saveOrUpdate(MeetingRoomApp po) throws BusinessException {
        DBAgent.saveOrUpdate(po);
    }

    /**
     * Updates one record; the overload below updates a whole list in a single DBAgent call.
     */
    public void updateRoomApp(MeetingRoomApp po) throws BusinessException {
        DBAgent.update(po);
    }

    /**
     * Saves the whole list in one DBAgent call.
     */
    public void saveRoomApp(List<MeetingRoomApp> poList) throws BusinessException {
        DBAgent.saveAll(poList);
    }

    public void updateRoomApp(List<MeetingRoomApp> poList) throws BusinessException {
        DBAgent.updateAll(poList);
    }

    /**
     * Returns every application linked to the periodicity ID, whatever its status, in no set
     * order.
     */
    public List<MeetingRoomApp> getRoomAppIdByTemplateId(Long periodicityId) throws BusinessException {
        Map<String, Object> parameterMap = new HashMap<>();
        parameterMap.put("periodicityId", periodicityId );
        return DBAgent.find("from MeetingRoomApp where periodicityId=:periodicityId", parameterMap);
    }

    /**
     * Does nothing when MeetingUtil.isIdNull flags the ID. Otherwise it runs a bulk HQL delete by
     * ID and does not load the entity first.
     */
    public void deleteRoomApp(Long roomAppId) throws BusinessException {
        if (!MeetingUtil.isIdNull(roomAppId)) {
            Map<String, Object> parameterMap = new HashMap<>();
            parameterMap.put("roomAppId", roomAppId );
            DBAgent.bulkUpdate("delete from MeetingRoomApp where id = :roomAppId", parameterMap);
        }
    }

    /**
     * Runs only when Strings.isNotEmpty accepts the list, which keeps an empty IN list out of the
     * statement. All the IDs are then removed in one statement.
     */
    public void deleteRoomApp(List<Long> idList) throws BusinessException {
        if (Strings.isNotEmpty(idList)) {
            Map<String, Object> parameterMap = new HashMap<>();
            parameterMap.put("idList", idList );
            DBAgent.bulkUpdate("delete from MeetingRoomApp where id in (:idList)", parameterMap);
        }
    }

    /**
     * Binds the ID list to a single IN clause and returns the matching rows in no set order.
     */
    public List<MeetingRoomApp> getRoomAppListById(List<Long> roomAppIdList) throws BusinessException {
        Map<String, Object> parameterMap = new HashMap<>();
        parameterMap.put("roomAppIdList", roomAppIdList);
        return DBAgent.find("from MeetingRoomApp where id in (:roomAppIdList)", parameterMap);
    }

    /**
     * Loads by primary key through DBAgent.get.
     */
    public MeetingRoomApp getRoomAppById(Long roomAppId) throws BusinessException {
        return (MeetingRoomApp) DBAgent.get(MeetingRoomApp.class, roomAppId);
    }

    /**
     * Takes the first of possibly several matches; with no order by, the query does not fix which
     * row comes first, and null is returned when nothing matches.
     */
    public MeetingRoomApp getRoomAppByMeetingId(Long meetingId) throws BusinessException {
        Map<String, Object> parameterMap = new HashMap<>();
        parameterMap.put("meetingId", meetingId);
        List<MeetingRoomApp> result = DBAgent.find("from MeetingRoomApp where meetingId=:meetingId", parameterMap);

        if (result != null && result.size() > 0) {
            return result.get(0);
        }
        return null;
    }

    /**
     * 根据会议室id和会议id获取会议室申请
     *
     * @param roomId
     * @param meetingId
     * @return
     * @throws BusinessException
     */
    public MeetingRoomApp getRoomAppByRoomAndMeetingId(Long roomId, Long meetingId) throws BusinessException {
        // Uses the same first-match rule as getRoomAppByMeetingId, narrowed by room as well.
        Map<String, Object> parameterMap = new HashMap<>();
        parameterMap.put("roomId",roomId );
        parameterMap.put("meetingId",meetingId);
        List<MeetingRoomApp> result = DBAgent.find("from MeetingRoomApp where roomId=:roomId and meetingId=:meetingId", parameterMap);

        if (result != null && result.size() > 0) {
            return result.get(0);
        }
        return null;
    }

    /**
     * Returns only the room's applications in the wait state, in no set order.
     */
    public List<MeetingRoomApp> getRoomAppWaitList(Long roomId) throws BusinessException {
        Map<String, Object> parameterMap = new HashMap<>();
        parameterMap.put("roomId",roomId);
        parameterMap.put("status",MeetingConstant.RoomAppStateEnum.wait.key());
        return DBAgent.find("from MeetingRoomApp where roomId = :roomId and status = :status", parameterMap);
    }

    /**
     * 用户已有会议室列表
     *
     * @param userId
     * @return
     * @throws BusinessException
     */
    public List<MeetingRoomApp> getRoomAppedListByUserId(Long userId) throws BusinessException {
        // Keeps only applications by this person that are approved, still running (they end after
        // the current time), and tied to neither a meeting ID nor a periodicity ID.
        Map<String, Object> parameterMap = new HashMap<>();
        parameterMap.put("perId", userId);
        parameterMap.put("status", MeetingConstant.RoomAppStateEnum.pass.key());
        parameterMap.put("currentDate", DateUtil.currentDate());

        return DBAgent.find("from MeetingRoomApp where perId=:perId and status=:status and meetingId is null and periodicityId is null and endDatetime>:currentDate", parameterMap);
    }

    /**
     * Returns applications for the listed rooms that are either waiting, whatever their time, or
     * approved and ending at or after the current time. An approved application that has already
     * ended drops out. The tab characters inside the HQL are only whitespace.
     */
    public List<MeetingRoomApp> getUsedRoomAppList(List<Long> roomIdList) throws BusinessException {
        StringBuilder buffer = new StringBuilder();
        buffer.append("from MeetingRoomApp");
        buffer.append(" where roomId in (:roomIdList)");
        buffer.append(" and (");
        buffer.append("   status=:statusWait");
        buffer.append("\t\tor");
        buffer.append("\t  (status=:statusPass and endDatetime >= :datetime)");
        buffer.append(" )");
        Map<String, Object> parameterMap = new HashMap<>();
        parameterMap.put("roomIdList", roomIdList);
        parameterMap.put("statusWait", MeetingConstant.RoomAppStateEnum.wait.key());
        parameterMap.put("statusPass", MeetingConstant.RoomAppStateEnum.pass.key());
        parameterMap.put("datetime",DateUtil.currentDate());
        return DBAgent.find(buffer.toString(), parameterMap);
    }

    /**
     * 获得某天内使用中或申请中的会议室
     * @param datetime 日期时间
     * @param roomIdList 会议室ID列表
     */
    public List<MeetingRoomApp> getUsedRoomAppListByDate(Date datetime, List<Long> roomIdList){
        //时间在从当天00:00:00-23:59:59之间
        Date startDate = Datetimes.getTodayFirstTime(datetime);
        // Day bounds come from Datetimes around the given date. Because include is false, the
        // overlap test is strict, so an application that ends exactly at the day's first moment
        // does not count.
        Date endDate = Datetimes.getTodayLastTime(datetime);
        return getUsedRoomAppListByDate(startDate, endDate, roomIdList,false);
    }

    /**
     * Returns waiting or approved applications for the listed rooms whose time overlaps the
     * window, ordered by start. With include true, touching ends count: a booking from 09:00 to
     * 10:00 matches a window from 10:00 to 11:00. With include false it does not, because 10:00 >
     * 10:00 fails. When Strings.isEmpty accepts the room list, null comes back instead of a list,
     * so callers must check for null.
     */
    public List<MeetingRoomApp> getUsedRoomAppListByDate(Date startDate,Date endDate,List<Long> roomIdList,boolean include)  {
        if(Strings.isEmpty(roomIdList)){
            return null;
        }

        StringBuilder buffer = new StringBuilder();
        buffer.append("from MeetingRoomApp");
        //时间只要有交集都算
        if(include){
            buffer.append(" where (endDatetime >= :startDatetime and startDatetime <= :endDatetime)");
        }else{
            buffer.append(" where (endDatetime > :startDatetime and startDatetime < :endDatetime)");
        }
        buffer.append(" and roomId in (:roomIdList)");
        buffer.append(" and status in (:statusList)");
        buffer.append(" order by startDatetime");
        Map<String, Object> parameterMap = new HashMap<>();

        // Both wait and pass count as occupying a room; applications in any other state are left
        // out.
        List<Integer> statusList=new ArrayList<>();
        statusList.add(MeetingConstant.RoomAppStateEnum.wait.key());
        statusList.add(MeetingConstant.RoomAppStateEnum.pass.key());

        parameterMap.put("startDatetime", startDate);
        parameterMap.put("endDatetime",endDate);
        parameterMap.put("roomIdList", roomIdList);
        parameterMap.put("statusList", statusList);

        return DBAgent.find(buffer.toString(), parameterMap);
    }

    /**
     * 获取所有会议室申请
     * @param roomId
     * @return
     * @throws BusinessException
     */
    public List<MeetingRoomApp> getAllRoomAppByRoomId(Long roomId) throws BusinessException {
        // Returns all of the room's applications in any status, newest start first.
        StringBuilder buffer = new StringBuilder();
        buffer.append("from MeetingRoomApp ");
        buffer.append(" where roomId = :roomId");
        buffer.append(" order by startDatetime desc");
        Map<String, Object> parameterMap = new HashMap<>();
        parameterMap.put("roomId", roomId);
        return DBAgent.find(buffer.toString(), parameterMap);
    }

    /**
     * 获取重复模板相关的申请记录
     * @param periodicityId
     * @return
     * @throws BusinessException
     */
    public List<MeetingRoomApp> getRoomAppListByPeriodicityId(Long periodicityId) throws BusinessException{
        // Matches only on periodicity, with no status or time filter.
        Map<String,Object> parameterMap=new HashMap<>();
        parameterMap.put("periodicityId",periodicityId);

        return DBAgent.find("from MeetingRoomApp where periodicityId = :periodicityId ",parameterMap);
    }

    /**
     * 查询重复模板ID对应的待审核申请列表
     * @param periodicityId
     * @return
     * @throws BusinessException
     */
    public List<MeetingRoomApp> getWaitRoomAppListByPeriodicityId(Long periodicityId) throws BusinessException {
        // Same query as getRoomAppListByPeriodicityId, limited to the wait status.
        Map<String,Object> parameterMap=new HashMap<>();
        parameterMap.put("periodicityId",periodicityId);
        parameterMap.put("status", MeetingConstant.RoomAppStateEnum.wait.key());

        return DBAgent.find("from MeetingRoomApp where periodicityId = :periodicityId and status=:status ",parameterMap);
    }
    /**
     * Finds, within the calendar day of beginDate, the earliest-starting application of the
     * periodicity that has no meeting attached; returns null when there is none. The bounds come
     * from Datetimes.getFirstTime and getLastTime and are inclusive at both ends.
     */
    public MeetingRoomApp getNextRoomAppByPeriodicityId(Long periodicityId, Date beginDate) throws BusinessException{
        Map<String,Object> parameterMap=new HashMap<>();
        parameterMap.put("periodicityId",periodicityId);
        parameterMap.put("beginDatetime", Datetimes.getFirstTime(beginDate));
        parameterMap.put("endDatetime", Datetimes.getLastTime(beginDate));

        List list=DBAgent.find("from MeetingRoomApp where periodicityId = :periodicityId and startDatetime>=:beginDatetime and startDatetime<=:endDatetime and meetingId is null order by startDatetime",parameterMap);
        if (Strings.isNotEmpty(list)){
            return (MeetingRoomApp) list.get(0);
        }
        return null;
    }

    /**
     * Adds one condition for each MeetingRoomConstant key found in params; a key that is present
     * with a null value still adds its condition. Each row is a map keyed by roomId, meetingId,
     * perId, startDatetime, endDatetime and description. Results are paged into flipInfo, not
     * returned. The two time filters keep applications that start at or before the given
     * startDatetime and end after the given endDatetime, so each kept application covers that
     * whole span.
     */
    public void findRoomAppByParam(Map<String, Object> params, FlipInfo flipInfo) throws BusinessException {
        Map<String, Object> queryParam = new HashMap<String,Object>(16);
        StringBuilder sb = new StringBuilder(200);
        sb.append("select new map(roomApp.roomId as roomId,roomApp.meetingId as meetingId,roomApp.perId as perId,roomApp.startDatetime as startDatetime,roomApp.endDatetime as endDatetime,roomApp.description as description) ");
        // 1=1 lets every optional condition begin with and, whichever ones are present.
        sb.append(" from MeetingRoomApp roomApp where 1=1 ");
        if (params.containsKey(MeetingRoomConstant.roomId.name())) {
            sb.append(" and roomApp.roomId =:roomId ");
            queryParam.put(MeetingRoomConstant.roomId.name(), params.get(MeetingRoomConstant.roomId.name()));
        }
        if (params.containsKey(MeetingRoomConstant.status.name())) {
            sb.append(" and roomApp.status=:status");
            queryParam.put(MeetingRoomConstant.status.name(), params.get(MeetingRoomConstant.status.name()));
        }
        if (params.containsKey(MeetingRoomConstant.startDatetime.name())) {
            sb.append(" and roomApp.startDatetime <= :startDatetime");
            queryParam.put(MeetingRoomConstant.startDatetime.name(), params.get(MeetingRoomConstant.startDatetime.name()));
        }
        if (params.containsKey(MeetingRoomConstant.endDatetime.name())) {
            sb.append(" and roomApp.endDatetime>:endDatetime");
            queryParam.put(MeetingRoomConstant.endDatetime.name(), params.get(MeetingRoomConstant.endDatetime.name()));
        }
        sb.append(" order by roomApp.startDatetime asc");
        DBAgent.find(sb.toString(), queryParam,flipInfo);
    }

    /**
     * 查询会议室的所有待审核会议申请
     *
     * @param meetingRoomId
     * @return
     * @throws BusinessException
     */
    public List<MeetingRoomApp> findAuditingApps(Long meetingRoomId) throws BusinessException {
        // Joins each application to the CtpAffair records whose objectId is the application ID,
        // keeping only affairs in the col_pending state that are not deleted. An application
        // counts as under review because of its affair, not because of its own status field.
        Map<String, Object> queryParam = new HashMap<String,Object>(16);
        StringBuilder hql = new StringBuilder(200);
        hql.append("select app from MeetingRoomApp app,CtpAffair affair where app.id=affair.objectId ");
        hql.append(" and affair.state=:state");
        hql.append(" and affair.delete=:delete");
        hql.append(" and app.roomId=:meetingRoomId");
        queryParam.put("state", StateEnum.col_pending.key());
        queryParam.put("delete", false);
        queryParam.put("meetingRoomId", meetingRoomId);
        return DBAgent.find(hql.toString(), queryParam);
    }

    /**
     * 按会议室和状态查询会议室申请
     *
     * @param params
     * @return
     */
    public List<MeetingRoomApp> findMeetingRoomApps(Map<String,Object> params){
        // The status value is bound to an IN clause, so params must hold a collection under
        // status, while roomId is a single value. With neither key present, every application is
        // returned, ordered by start.
        StringBuilder buffer = new StringBuilder();
        Map<String,Object> parameterMap=new HashMap<>(16);
        buffer.append("from MeetingRoomApp where 1=1 ");
        if(params.containsKey("roomId")){
            buffer.append(" and roomId =:roomId");
            parameterMap.put("roomId",params.get("roomId"));
        }
        if(params.containsKey("status")){
            buffer.append(" and status in (:status)");
            parameterMap.put("status", params.get("status"));
        }
        buffer.append(" order by startDatetime");
        return DBAgent.find(buffer.toString(), parameterMap);
    }
}
