/*
 * Reads and writes MtMeeting rows, and the CtpAffair rows whose objectId holds a meeting ID, all
 * through DBAgent with named HQL parameters. Most writes are bulk HQL updates keyed by an ID list,
 * so they change the named columns in the database directly rather than through loaded objects.
 * Reads return either entities, or maps and partly filled MtMeeting objects built from projected
 * columns. The methods share no state, and each call builds its own parameter map. Several methods
 * instead take a caller-built map whose keys must match the parameter names in their query.
 */
package com.rentedex.apps.meeting.dao;

import com.rentedex.apps.meeting.constants.MeetingConstant;
import com.rentedex.apps.meeting.util.MeetingHelper;
import com.rentedex.apps.meeting.util.MeetingUtil;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.po.affair.CtpAffair;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.Datetimes;
import com.rentedex.ctp.util.Strings;
import com.rentedex.v3x.meeting.domain.MtMeeting;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * MTMeeting数据操作类
 *
 */
public class MeetingDao {

    /**
     * This and the next two methods hand the entity straight to the matching DBAgent call, with no
     * checks of their own.
     */
    public void saveOrUpdate(MtMeeting po) throws BusinessException {
        DBAgent.saveOrUpdate(po);
    }

    public void save(MtMeeting po) throws BusinessException {
        DBAgent.save(po);
    }

    public void update(MtMeeting po) throws BusinessException {
        DBAgent.update(po);
    }

    /**
     * 会回复人数统计更新
     *
     * @throws BusinessException
     */
    public void updateReplyNum(MtMeeting mtMeeting) throws BusinessException {
        // Writes only the four reply counters, copied from the passed object, to the row with its
        // ID. Other columns are left untouched, even if they were changed on the object.
        Map<String, Object> parameterMap = new HashMap<String, Object>(16);
        parameterMap.put("id", mtMeeting.getId());
        parameterMap.put("allCount", mtMeeting.getAllCount());
        parameterMap.put("joinCount", mtMeeting.getJoinCount());
        parameterMap.put("unjoinCount", mtMeeting.getUnjoinCount());
        parameterMap.put("pendingCount", mtMeeting.getPendingCount());
        DBAgent.bulkUpdate("update MtMeeting set allCount=:allCount,joinCount=:joinCount,unjoinCount=:unjoinCount,pendingCount=:pendingCount where id=:id", parameterMap);
    }

    /**
     * 批量更新会议状态
     *
     */
    public void updateMeetingState(List<Long> idList, Integer state) {
        Map<String, Object> parameterMap = new HashMap<String, Object>(16);
        parameterMap.put("state", state);
        parameterMap.put("idList", idList);
        // The state!=:state clause skips meetings already in the target state, so only rows that
        // really change are written. For IDs [1, 2] with meeting 2 already at the target, only
        // meeting 1 is updated.
        DBAgent.bulkUpdate("update MtMeeting set state=:state where id in (:idList) and state!=:state ", parameterMap);
    }

    /**
     * Removes the rows themselves, unlike deleteMeeting below, which keeps them and only sets
     * isDelete to the deleted key.
     */
    public void deletePhysical(List<Long> idList) throws BusinessException {
        Map<String, Object> parameterMap = new HashMap<String, Object>();
        parameterMap.put("idList", idList);
        DBAgent.bulkUpdate("delete from MtMeeting where id in (:idList)", parameterMap);
    }

    public void deleteMeeting(List<Long> idList) throws BusinessException {
        Map<String, Object> parameterMap = new HashMap<String, Object>();
        parameterMap.put("isDelete", MeetingConstant.MeetingDeleteEnum.deleted.key());
        parameterMap.put("idList", idList);
        DBAgent.bulkUpdate("update MtMeeting set isDelete=:isDelete where id in (:idList)", parameterMap);
    }

    /**
     * 根据会议ID，通过会议室申请信息
     * @param idList
     * @throws BusinessException
     */
    public void passMeetingRoomInfo(List<Long> idList) throws BusinessException {
        Map<String, Object> parameterMap = new HashMap<String, Object>();
        parameterMap.put("roomState", MeetingConstant.RoomAppStateEnum.pass.key());
        parameterMap.put("idList", idList);
        // Approving the room request also blanks room and meetPlace on every listed meeting, in
        // the same update that sets roomState to pass.
        DBAgent.bulkUpdate("update MtMeeting set room=null,meetPlace=null,roomState=:roomState where id in (:idList)", parameterMap);
    }

    /**
     * 根据会议ID，拒绝会议室申请信息
     * @param idList
     * @throws BusinessException
     */
    public void refuseMeetingRoomInfo(List<Long> idList) throws BusinessException {
        Map<String, Object> parameterMap = new HashMap<String, Object>();
        parameterMap.put("roomState", MeetingConstant.RoomAppStateEnum.notpass.key());
        parameterMap.put("state", MeetingConstant.MeetingStateEnum.send.key());
        parameterMap.put("idList", idList);
        // Refusing sets two columns together: roomState to notpass, and the meeting state to send.
        DBAgent.bulkUpdate("update MtMeeting set roomState=:roomState,state=:state where id in (:idList)", parameterMap);
    }

    /**
     * 清除汇报信息
     * @param idList
     * @throws BusinessException
     */
    public void clearMeetingSummaryInfo(List<Long> idList) throws BusinessException {
        Map<String, Object> parameterMap = new HashMap<String, Object>();
        parameterMap.put("recordState", MeetingConstant.MeetingRecordStateEnum.no.key());
        parameterMap.put("idList", idList);
        // Only the recordState column changes, reset to the no key.
        DBAgent.bulkUpdate("update MtMeeting set recordState=:recordState where id in (:idList)", parameterMap);
    }

    /**
     * 根据Id获取会议详情
     *
     * @param id 会议ID
     * @return 如果存在就将MTMeeting对象返回，反之返回null
     * @throws BusinessException 数据库操作失败时，抛出此异常
     */
    public MtMeeting getMeetingById(Long id) throws BusinessException {
        return (MtMeeting) DBAgent.get(MtMeeting.class, id);
    }

    public MtMeeting getMeetingMainFieldsById(Long id) throws BusinessException {
        // Projects nine columns into one map per row instead of loading the whole entity.
        String hql = "select new Map(mt.id as id,mt.title as title,mt.createUser as createUser,mt.beginDate as beginDate," +
                "mt.endDate as endDate,mt.allCount as allCount,mt.joinCount as joinCount,mt.unjoinCount as unjoinCount," +
                "mt.pendingCount as pendingCount) from MtMeeting mt where mt.id=:id";
        Map<String, Object> parameterMap = new HashMap<String, Object>(16);
        parameterMap.put("id", id);

        List<Map<String, Object>> list = DBAgent.find(hql, parameterMap);
        MtMeeting mtMeeting = null;

        // With no match the method returns null; otherwise only the first row is used. The
        // returned MtMeeting has just these nine fields set, with every other field at its
        // default, so callers should not treat it as a full entity.
        if (Strings.isNotEmpty(list)) {
            Map<String, Object> result = list.get(0);
            mtMeeting = new MtMeeting();
            mtMeeting.setId((Long) result.get("id"));
            mtMeeting.setTitle((String) result.get("title"));
            mtMeeting.setCreateUser((Long) result.get("createUser"));
            mtMeeting.setBeginDate((Date) result.get("beginDate"));
            mtMeeting.setEndDate((Date) result.get("endDate"));
            // The casts expect the query to yield Long, Date and Integer values for these columns;
            // any other mapped type would throw ClassCastException here.
            mtMeeting.setAllCount((Integer) result.get("allCount"));
            mtMeeting.setJoinCount((Integer) result.get("joinCount"));
            mtMeeting.setUnjoinCount((Integer) result.get("unjoinCount"));
            mtMeeting.setPendingCount((Integer) result.get("pendingCount"));
        }
        return mtMeeting;
    }

    /**
     * 根据会议ID加载会议对象
     *
     * @param meetingIdList 会议ID集合
     * @return 会议对象集合，如果不存在返回空的集合
     * @throws BusinessException
     */
    public List<MtMeeting> getMeetingListById(List<Long> meetingIdList) throws BusinessException {
        Map<String, Object> parameterMap = new HashMap<String, Object>();
        parameterMap.put("meetingIdList", meetingIdList);
        // Result order is whatever the database returns, since the query has no order by; it need
        // not follow meetingIdList.
        return DBAgent.find("from MtMeeting where id in (:meetingIdList)", parameterMap);
    }

    /**
     * 根据开始时间和结束时间获取正式召开的会议列表
     * 排除待审核的数据
     *
     * @param beginDate 开始时间段
     * @param endDate   结束时间段
     * @param meetingId 会议id
     * @return 召开列表List
     * @throws BusinessException
     */

    public List<MtMeeting> getPublishedMeetingListByDateAnOutId(Date beginDate, Date endDate, Long meetingId) throws BusinessException {
        // Selects ten columns as an Object[] per row, and that array is passed whole to
        // makeByMtCollideAndLeader below. Changing this column list or its order changes what that
        // method receives.
        StringBuilder buffer = new StringBuilder();
        buffer.append("select mt.id,mt.title,mt.beginDate,mt.endDate,mt.conferees,mt.emceeId,mt.recorderId,mt.accountId,mt.createUser,mt.leader ");
        buffer.append("from MtMeeting as mt ");
        buffer.append(" where mt.state in(:state) ");
        buffer.append(" and mt.roomState =:roomState");
        // Strict overlap test: a meeting counts only if it starts before endDate and ends after
        // beginDate. For a 10:00–11:00 window, meetings from 9:00–10:00 or 11:00–12:00 do not
        // match, while one from 10:30–12:00 does.
        buffer.append(" and (mt.beginDate < :endDate and mt.endDate > :beginDate) ");
        // With a meetingId, that meeting's own row is left out of the result. The same check
        // guards the parameter below, so the query text and the map always agree on whether
        // :meetingId is present.
        if (!MeetingUtil.isIdNull(meetingId)) {//新建时为null
            buffer.append(" and mt.id != :meetingId");
        }
        //赋值
        Map<String, Object> parameterMap = new HashMap<String, Object>();
        parameterMap.put("state", MeetingHelper.getMeetingPendingStateList());
        parameterMap.put("roomState", MeetingConstant.RoomAppStateEnum.pass.key());
        parameterMap.put("beginDate", beginDate);
        parameterMap.put("endDate", endDate);
        if (!MeetingUtil.isIdNull(meetingId)) {//新建时id为null
            parameterMap.put("meetingId", meetingId);
        }
        List<Object[]> objects = DBAgent.find(buffer.toString(), parameterMap);
        List<MtMeeting> meetingList = new ArrayList<MtMeeting>();
        // A null or empty result yields an empty list, never null.
        if (objects != null && objects.size() > 0) { //判断是否有数据
            for (int i = 0; i < objects.size(); i++) {
                MtMeeting meeting = new MtMeeting();
                meeting.makeByMtCollideAndLeader(objects.get(i));//属性赋值
                meetingList.add(meeting);
            }
        }
        return meetingList;
    }

    /**
     * 获取周期会议
     *
     * @param periodicityId 周期会议ID
     * @param meetingId     会议ID
     * @return 会议对象
     * @throws BusinessException
     */
    public MtMeeting getCurrentMeetingByPeriodicity(Long periodicityId, Long meetingId) throws BusinessException {
        Map<String, Object> parameterMap = new HashMap<String, Object>();
        parameterMap.put("category", MeetingConstant.MeetingCategoryEnum.periodicity.key());
        parameterMap.put("periodicityId", periodicityId);
        parameterMap.put("meetingId", meetingId);
        // All three conditions must hold. A meetingId that exists but is not periodic, or belongs
        // to another series, gives null.
        List list = DBAgent.find("from MtMeeting where category=:category and periodicityId=:periodicityId and id=:meetingId", parameterMap);
        if (Strings.isNotEmpty(list)) {
            return (MtMeeting) list.get(0);
        }
        return null;
    }

    /**
     * 获取某个周期会议下的会议列表
     *
     * @param periodicityId 周期会议ID
     * @return 会议列表
     * @throws BusinessException
     */
    public List<MtMeeting> getMeetingListByPeriodicity(Long periodicityId) throws BusinessException {
        StringBuilder hql = new StringBuilder();
        // Returns every periodic-category meeting of that series, in no set order.
        hql.append("from MtMeeting where category=:category and periodicityId=:periodicityId");
        Map<String, Object> parameterMap = new HashMap<String, Object>();
        parameterMap.put("category", MeetingConstant.MeetingCategoryEnum.periodicity.key());
        parameterMap.put("periodicityId", periodicityId);
        return DBAgent.find(hql.toString(), parameterMap);
    }


    /**
     * 根据会议Id获取事项列表
     *
     * @return List<CtpAffair>，会议Id集合为空时返回null
     */
    public List<CtpAffair> getAffairListByObjectId(List<Long> objectIdList) throws BusinessException {
        // When Strings.isNotEmpty rejects the list, null is returned and no query runs, so callers
        // must check for null rather than for an empty list.
        if (Strings.isNotEmpty(objectIdList)) {
            StringBuilder hql = new StringBuilder();
            hql.append("from CtpAffair where objectId in (:objectIdList)");
            Map<String, Object> parameterMap = new HashMap<String, Object>();
            parameterMap.put("objectIdList", objectIdList);
            return DBAgent.find(hql.toString(), parameterMap);
        }
        return null;
    }

    /**
     * 删除事项
     *
     * @param objectIdList 会议ID集合
     * @throws BusinessException
     */
    public void deleteAffairPhysical(List<Long> objectIdList) throws BusinessException {
        //删除事项sql
        Map<String, Object> parameterMap = new HashMap<String, Object>();
        parameterMap.put("objectIdList", objectIdList);
        // Removes affair rows outright for every listed meeting ID, whatever their member or
        // state.
        DBAgent.bulkUpdate("delete from CtpAffair where objectId in (:objectIdList)", parameterMap);
    }

    /**
     * 更新事项
     *
     * @param objectId    要替换的新会议ID
     * @param oldObjectId 要被替换的老会议ID
     * @throws BusinessException
     */
    public void updateAffairObjectId(Long objectId, Long oldObjectId) throws BusinessException {
        Map<String, Object> parameterMap = new HashMap<String, Object>();
        parameterMap.put("objectId", objectId);
        parameterMap.put("oldObjectId", oldObjectId);
        // Repoints every affair of the old meeting to the new one in a single update. If no affair
        // has oldObjectId, nothing changes.
        DBAgent.bulkUpdate("update CtpAffair set objectId=:objectId where objectId=:oldObjectId", parameterMap);
    }

    /**
     * 查询只有创建人没有回复的清单列表
     *
     * @param memberIds       创建人
     * @param beginDate       开始时间
     * @param endDate         结束时间
     * @param meetingStateList 会议状态
     * @return list
     */
    public List<Map<String, Object>> findAllMeetingOnlyCreate(List<Long> memberIds, Date beginDate, Date endDate, List<Integer> meetingStateList) {
        Map<String, Object> params = new HashMap<String, Object>();
        StringBuilder hql = new StringBuilder();
        // Finds meetings created by any of memberIds where the creator has no MtReply row for that
        // meeting. Each map has canView fixed at 1 and carries the creator under userId.
        hql.append("select new Map(mt.id as id,mt.title as title,mt.beginDate as beginDate,1 as canView,mt.endDate as endDate,mt.createUser as userId) from MtMeeting mt where mt.createUser in(:memberIds) and not exists (select 1 from MtReply mr where mt.id = mr.meetingId and mt.createUser = mr.userId)");
        params.put("memberIds", memberIds);
        // Inclusive overlap, unlike getPublishedMeetingListByDateAnOutId: a meeting ending exactly
        // at beginDate still matches.
        hql.append(" and (mt.beginDate <= :endDate and mt.endDate >= :beginDate)");
        params.put("beginDate", beginDate);
        params.put("endDate", endDate);
        hql.append(" and mt.state in(:mtState) ");
        params.put("mtState", meetingStateList);


        return DBAgent.find(hql.toString(), params);
    }

    /**
     * 通过查询会议事项的时间范围查找会议列表
     *
     * @param params 传参
     * @return
     */
    public List<Map<String, Object>> findMeetingsByMembers(Map<String, Object> params) {
        // The caller's map must supply memberIds, status, app, subState, endDate and startDate,
        // the names used in the query below.
        StringBuilder hql = new StringBuilder(50);
        // Each map takes its ID from the affair's objectId, and its begin and end times from
        // receiveTime and completeTime rather than from the meeting row. The result therefore has
        // one map per matching affair.
        hql.append(" select new Map(a.objectId as id,a.subject as title,1 as canView,a.receiveTime as beginDate,a.completeTime as endDate,a.memberId as userId)")
                .append("from CtpAffair a ");
        hql.append("  where a.memberId in(:memberIds) ");
        hql.append("    and a.state in(:status) ");
        hql.append("    and a.app = :app ");
        hql.append("    and a.subState != :subState ");
        hql.append("    and a.receiveTime <= :endDate ");
        // Inclusive overlap between the affair's receiveTime–completeTime span and the
        // startDate–endDate window.
        hql.append("    and a.completeTime >= :startDate ");
        return DBAgent.find(hql.toString(), params);
    }

    /**
     * 通过查询会议事项的时间范围查找会议列表
     *
     * @param params 传参
     * @return
     */
    public List<Map<String, Object>> findOtherMeetingsByMembers(Map<String, Object> params) {
        StringBuilder hql = new StringBuilder(50);
        // Here the caller's map needs endDate, startDate, memberIds and status; the subState
        // filter is a fixed literal rather than a parameter.
        hql.append("select new Map(mt.id as id,mt.title as title,mt.emceeId as emcee_id,mt.recorderId as recorder_id,mt.conferees as conferees,mt.impart as impart,mt.beginDate as beginDate,mt.endDate as endDate)")
                .append("from CtpAffair a ,MtMeeting mt ");
        hql.append(" where mt.id = a.objectId and mt.beginDate <= :endDate and mt.endDate >= :startDate ");
        hql.append(" and a.memberId in (:memberIds) and mt.state in(:status) and a.subState != 32");
        // A meeting joined to several members' affairs comes back once per affair as identical
        // maps. The HashSet drops equal maps, because map equality compares all entries, but the
        // result order is lost.
        List<Map<String, Object>> result = DBAgent.find(hql.toString(), params);
        Set<Map<String, Object>> st = new HashSet<Map<String, Object>>(result);//去重
        result = new ArrayList<Map<String, Object>>(st);
        return result;
    }


    /**
     * 获取与会者的事项列表
     *
     * @param meetingId    会议Id
     * @param memberIdList 会议人员Id
     * @return List<CtpAffair>，参数为空时返回null
     */
    public List<CtpAffair> getAffairForHasten(Long meetingId, List<Long> memberIdList) {
        // Returns null without querying when MeetingUtil.isIdNull flags meetingId, or when
        // Strings.isNotEmpty rejects the member list.
        if (!MeetingUtil.isIdNull(meetingId) && Strings.isNotEmpty(memberIdList)) {
            StringBuilder hql = new StringBuilder();
            hql.append("from CtpAffair where objectId = :meetingId and memberId in (:memberList)");
            Map<String, Object> parameterMap = new HashMap<String, Object>();
            parameterMap.put("meetingId", meetingId);
            parameterMap.put("memberList", memberIdList);
            return DBAgent.find(hql.toString(), parameterMap);
        }
        return null;
    }

    /**
     * 根据会议会议ID，修复待召开会议的状态
     * @param meetingId 会议ID
     */
    public void repairMeeting(Long meetingId) {
        Map<String, Object> parameterMap = new HashMap<String, Object>();
        parameterMap.put("meetingId", meetingId);
        parameterMap.put("roomState", MeetingConstant.RoomAppStateEnum.pass.key());
        List<Integer> sendStartState = new ArrayList<Integer>();
        sendStartState.add(MeetingConstant.MeetingStateEnum.send.key());
        sendStartState.add(MeetingConstant.MeetingStateEnum.start.key());
        parameterMap.put("sendStartState", sendStartState);
        parameterMap.put("state", MeetingConstant.MeetingStateEnum.finish.key());
        // Only a meeting in send or start state whose room was approved is moved to finish. Any
        // other state leaves the row unchanged.
        DBAgent.bulkUpdate("update MtMeeting set state=:state where id = (:meetingId) and state in (:sendStartState) " +
            "and roomState = :roomState ", parameterMap);
    }


    public List<MtMeeting> findMeetingsByRooms(List<Long> roomIds,int disPlayDays) {
    	// sysdate becomes today at midnight by formatting the date to yyyy-MM-dd and parsing it
    	// back. A ParseException from that round trip is rethrown wrapped in a RuntimeException.
    	Date sysdate = new Date();
        try {
        	sysdate = DateUtil.parse(DateUtil.format(new Date(), "yyyy-MM-dd"));
		} catch (ParseException e) {
			throw new RuntimeException(e);
		}
        Map<String, Object> parameterMap = new HashMap<String, Object>();
        parameterMap.put("roomIds", roomIds);
        // The parameter named beginDate is the upper limit for a meeting's start: midnight today,
        // shifted by disPlayDays through Datetimes.addDate. The one named endDate is the current
        // moment, which a meeting must end after. Meetings already over are dropped, and so are
        // those starting beyond the window.
        parameterMap.put("beginDate", Datetimes.addDate(sysdate, disPlayDays));
        parameterMap.put("endDate", new Date());
        // The state values 10 and 20 and roomState 1 are fixed literals in the query, and results
        // come ordered by start time.
        return DBAgent.find("from MtMeeting where room in (:roomIds) and state in (10,20) and roomState = 1 and endDate > :endDate and beginDate <= :beginDate order by beginDate", parameterMap);
    }
}
