/*
 * Builds HQL queries over meetings (MtMeeting) and their per-member affair rows (CtpAffair) for
 * use inside the application, and runs them through DBAgent or the BaseHibernateDao find methods.
 * Each method assembles its query text in a StringBuilder and fills a parameter map in step, so
 * every ':name' placeholder it appends needs a matching map entry. Optional filters are added only
 * when their condition value is present, and the paged variants pass a FlipInfo to the query. The
 * only state the methods share is the two select-column constants, whose order fixes the positions
 * in the returned Object[] rows.
 */
package com.rentedex.apps.meeting.dao;

import com.rentedex.apps.agent.bo.AgentModel;
import com.rentedex.apps.agent.bo.MemberAgentBean;
import com.rentedex.apps.meeting.constants.MeetingCondition;
import com.rentedex.apps.meeting.constants.MeetingConstant;
import com.rentedex.apps.meeting.util.MeetingHelper;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.content.affair.constants.StateEnum;
import com.rentedex.ctp.common.content.affair.constants.SubStateEnum;
import com.rentedex.ctp.common.dao.BaseHibernateDao;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.Datetimes;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.SQLWildcardUtil;
import com.rentedex.ctp.util.Strings;
import com.rentedex.v3x.isearch.model.ConditionModel;
import com.rentedex.v3x.meeting.domain.MtMeeting;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 会议OA应用内使用的数据操作
 *
 */

public class MeetingOuterDao extends BaseHibernateDao<MtMeeting> {
    /**
     * Column list for the project query. Rows come back as Object[] in this order, so reordering
     * it changes what MeetingHelper.convertToMeetingList receives.
     */
    private static final String selectMeetingForProjectApi = " mt.id, mt.title, mt.meetingType, mt.createUser, mt.emceeId, mt.recorderId, mt.beginDate, mt.endDate, mt.state, " +
            "mt.remindFlag, mt.hasAttachments, mt.accountId, mt.dataFormat, mt.beforeTime, mt.createDate ";

    /**
     * Same column list, used by get4SearchMeetingListForApi, whose rows reach
     * MeetingHelper.convertToMeetingListForApi in this order.
     */
    private static String SELECT_FIELD = " mt.id, mt.title, mt.meetingType, mt.createUser, mt.emceeId, mt.recorderId, mt.beginDate, mt.endDate, mt.state, " +
            "mt.remindFlag, mt.hasAttachments, mt.accountId, mt.dataFormat, mt.beforeTime, mt.createDate ";

    /**
     * 更新模板字段
     *
     * @param id
     * @param columns
     * @throws BusinessException
     */
    public void updateTemplate(Long id, Map<String, Object> columns)
            throws BusinessException {
        // An empty map returns without touching the database, because the loop below would
        // otherwise produce a set clause with no assignments.
        if (columns.size() == 0) {
            return;
        }
        StringBuilder buffer = new StringBuilder();
        buffer.append("update MeetingTemplate set ");
        boolean addAnd = false;
        // Each key serves as both property name and parameter name. For keys title and state the
        // query becomes 'update MeetingTemplate set title = :title , state = :state where id =
        // :id'.
        for (String name : columns.keySet()) {
            if (addAnd) {
                buffer.append(" , ");
            }
            addAnd = true;
            buffer.append(name + " = :" + name);
        }
        buffer.append(" where id = :id");
        // The id is put into the caller's own map, so after the call that map holds an extra id
        // entry.
        columns.put("id", id);
        DBAgent.bulkUpdate(buffer.toString(), columns);
    }

    /**
     * 统计用户在各会议中的事项数
     *
     * @param userId
     * @param meetingIdList
     * @return
     */
    public Map<Long, Integer> getInMeetingCountMap(Long userId, List<Long> meetingIdList) {
        StringBuilder buffer = new StringBuilder();
        // Grouping by objectId yields one row per meeting, holding the number of non-deleted
        // affairs this member has in it.
        buffer.append("select a.objectId,count(*) from CtpAffair a where a.app=6 and a.delete=false");
        buffer.append(" and a.memberId=:memberId");
        buffer.append(" and a.objectId in (:meetingIdList)");
        buffer.append(" group by a.objectId");
        Map<String, Object> parameterMap = new HashMap<>();
        parameterMap.put("memberId", userId);
        parameterMap.put("meetingIdList", meetingIdList);
        List<Object[]> list = DBAgent.find(buffer.toString(), parameterMap);
        Map<Long, Integer> inMeetingCountMap = new HashMap<>();
        // Meetings with no matching affairs produce no row, so they are absent from the map rather
        // than mapped to 0.
        if (Strings.isNotEmpty(list)) {
            for (Object[] object : list) {
                // The count is read through toString and parsed as a long, so any numeric type the
                // query returns is accepted, and then it is narrowed to int.
                inMeetingCountMap.put((Long) object[0], (int) Long.parseLong(object[1].toString()));
            }
        }
        return inMeetingCountMap;
    }

    /**
     * 统计多个人员在各会议中的事项数
     *
     * @param memberIds
     * @param meetingIdList
     * @return
     */
    public Map<Long, Integer> getInMeetingCountMap(List<Long> memberIds, List<Long> meetingIdList) {
        StringBuilder buffer = new StringBuilder();
        // Same grouping as the single-member version, but the affairs of all listed members are
        // counted together. Two members each holding one affair in a meeting give that meeting a
        // count of 2.
        buffer.append("select a.objectId,count(*) from CtpAffair a where a.app=6 and a.delete=false");
        buffer.append(" and a.memberId in (:memberIds)");
        buffer.append(" and a.objectId in (:meetingIdList)");
        buffer.append(" group by a.objectId");
        Map<String, Object> parameterMap = new HashMap<>();
        parameterMap.put("memberIds", memberIds);
        parameterMap.put("meetingIdList", meetingIdList);
        List<Object[]> list = DBAgent.find(buffer.toString(), parameterMap);
        Map<Long, Integer> inMeetingCountMap = new HashMap<>();
        if (Strings.isNotEmpty(list)) {
            for (Object[] object : list) {
                inMeetingCountMap.put((Long) object[0], (int) Long.parseLong(object[1].toString()));
            }
        }
        return inMeetingCountMap;
    }

    /**
     * 根据会议ID查询已处理人数
     *
     * @param meetingId
     * @return
     * @throws BusinessException
     */
    public int getProcessedNumberByObjectId(Long meetingId) throws BusinessException {
        StringBuilder hql = new StringBuilder();

        // An affair counts when its subState is 31 or when it belongs to the sender, so the
        // sender's own non-deleted affair is counted whatever its subState.
        hql.append("from CtpAffair ca where ca.objectId=:objectId and ca.app=6 and (ca.subState=31 or ca.senderId=ca.memberId) and ca.delete=false");
        Map<String, Object> params = new HashMap<>();
        params.put("objectId", meetingId);
        return DBAgent.count(hql.toString(), params);
    }

    /**
     * 查询延迟召开会议
     *
     * @param meetingIdList
     * @return
     * @throws BusinessException
     */
    public List<Object[]> getDelayMeetingList(List<Long> meetingIdList) throws BusinessException {
        Map<String, Object> params = new HashMap<>();
        params.put("meetingIdList", meetingIdList);
        params.put("stateList", MeetingHelper.getMeetingPendingStateList());
        // Returns [id, state] pairs only for those given meetings whose state is in
        // MeetingHelper.getMeetingPendingStateList(); ids in other states are dropped.
        return DBAgent.find("select id,state from MtMeeting where state in (:stateList) and id in (:meetingIdList)", params);
    }

    /**
     * 根据时间统计会议数
     *
     * @param beginDate
     * @param endDate
     * @return
     * @throws BusinessException
     */
    public Integer findIndexResumeCount(Date beginDate, Date endDate) throws BusinessException {
        StringBuilder buffer = new StringBuilder();
        buffer.append("select count(*) from MtMeeting");
        // Both bounds are inclusive.
        buffer.append(" where createDate >= :beginDate and createDate <= :endDate");
        Map<String, Object> parameterMap = new HashMap<>();
        parameterMap.put("beginDate", beginDate);
        parameterMap.put("endDate", endDate);
        List list = DBAgent.find(buffer.toString(), parameterMap);
        // An empty result or a zero count returns 0. Otherwise the Long count is converted through
        // its string form into an Integer.
        if (Strings.isNotEmpty(list) && (Long) list.get(0) > 0l) {
            return Integer.valueOf(list.get(0) + "");
        }
        return 0;
    }

    /**
     * 根据时间查询id
     *
     * @param beginDate
     * @param endDate
     * @return
     * @throws BusinessException
     */
    public List<Long> findIndexResumeIDList(Date beginDate, Date endDate, FlipInfo finfo) throws BusinessException {
        StringBuilder buffer = new StringBuilder();
        buffer.append("select id from MtMeeting");
        buffer.append(" where createDate >= :beginDate and createDate <= :endDate");
        Map<String, Object> parameterMap = new HashMap<>();
        parameterMap.put("beginDate", beginDate);
        parameterMap.put("endDate", endDate);
        // Uses the same inclusive creation-date window as findIndexResumeCount, but returns only
        // the ids, one page at a time as set by finfo.
        return DBAgent.find(buffer.toString(), parameterMap, finfo);
    }

    /**
     * 查询待开会议（定时类型只查询过滤条件时间内的记录）
     *
     * @param conditionMap
     * @param flipInfo
     * @return
     * @throws BusinessException
     */
    public FlipInfo findPendingMeetingListForApi(Map<String, Object> conditionMap, FlipInfo flipInfo) throws BusinessException {
        Map<String, Object> parameterMap = new HashMap<>();
        StringBuilder buffer = new StringBuilder();
        // The join with CtpAffair yields one row per matching affair of a meeting; the optional
        // memberId filter further down narrows this to one member's affairs.
        buffer.append("select meeting from MtMeeting meeting, CtpAffair affair");
        buffer.append(" where affair.objectId = meeting.id");
        buffer.append(" and affair.app=:app");
        buffer.append(" and affair.state=:state");
        buffer.append(" and affair.subState!=:subState");
        // Non-periodic meetings pass regardless of date. Periodic ones must also fall inside the
        // optional beginDate_ge and beginDate_le bounds, and when neither bound is given every
        // periodic meeting passes too.
        buffer.append(" and (");
        buffer.append("\t  meeting.periodicityId is null ");
        buffer.append("   or (");
        buffer.append("   \tmeeting.periodicityId is not null");
        if (conditionMap.get("beginDate_ge") != null) {
            buffer.append(" and meeting.beginDate >= :beginDate_ge");
            parameterMap.put("beginDate_ge", (Date) conditionMap.get("beginDate_ge"));
        }
        if (conditionMap.get("beginDate_le") != null) {
            buffer.append(" and meeting.beginDate <= :beginDate_le");
            parameterMap.put("beginDate_le", (Date) conditionMap.get("beginDate_le"));
        }
        buffer.append("\t  )");
        buffer.append(" )");

        // Without memberId the query covers matching affairs of all members.
        if (conditionMap.get("memberId") != null) {
            buffer.append(" and affair.memberId= :memberId");
            parameterMap.put("memberId", (Long) conditionMap.get("memberId"));
        }
        parameterMap.put("state", StateEnum.col_pending.key());
        // The excluded subState is a plain literal here, unlike state and app, which come from
        // enums.
        parameterMap.put("subState", 10);
        parameterMap.put("app", ApplicationCategoryEnum.meeting.key());

        // Sorting by earliest start applies only when the caller has not chosen a sort field.
        if (flipInfo.getSortField() == null) {
            flipInfo.setSortField("meeting.beginDate");
            flipInfo.setSortOrder("asc");
        }
        // The return value of find is discarded and flipInfo itself is returned, so callers take
        // the page from it.
        DBAgent.find(buffer.toString(), parameterMap, flipInfo);
        return flipInfo;
    }

    /**
     * 根据项目Id查询会议
     *
     * @param conditionMap
     * @param flipInfo
     * @return
     */
    public List<MtMeeting> findProjectMeetingListForApi(Map<String, Object> conditionMap, FlipInfo flipInfo) {
        Long projectId = (Long) conditionMap.get("projectId");
        Long phaseId = (Long) conditionMap.get("phaseId");
        Long currentUserId = (Long) conditionMap.get("currentUserId");
        // condition selects at most one of the title, author or newDate filters below; any other
        // value adds no filter.
        String condition = conditionMap.get(MeetingCondition.condition.name()) == null ? null : (String) conditionMap.get(MeetingCondition.condition.name());

        Map<String, Object> parameterMap = new HashMap<>();
        StringBuilder buffer = new StringBuilder();
        // distinct collapses the repeated rows produced when one meeting joins several project
        // member and affair rows.
        buffer.append("select distinct " + selectMeetingForProjectApi + " from MtMeeting mt, ProjectMember pm , CtpAffair c ");
        // OrgMember is joined only for the author search, where its name is matched against the
        // meeting creator.
        if (Strings.isNotBlank(condition) && "author".equals(condition)) {
            buffer.append(", OrgMember orgMember ");
        }
        buffer.append(" where mt.projectId=pm.projectSummary.id");
        buffer.append(" and c.objectId = mt.id");
        buffer.append(" and c.subState <> :notSubState");
        buffer.append(" and mt.projectId=:projectId");
        buffer.append(" and pm.memberid=:memberid");
        // Keeps meetings of the given project where the current user is a project member,
        // excluding meetings in the save state and affairs in the periodic pending sub-state.
        buffer.append(" and mt.state<>:state ");
        parameterMap.put("projectId", projectId);
        parameterMap.put("memberid", currentUserId);
        parameterMap.put("state", MeetingConstant.MeetingStateEnum.save.key());
        parameterMap.put("notSubState", SubStateEnum.meeting_pending_periodicity.key());
        // A phaseId of null or 1 skips the phase filter. Any other id keeps only meetings linked
        // to that phase as meeting events.
        if (phaseId != null && phaseId != 1) {
            buffer.append(" and mt.id in (");
            buffer.append(" \tselect ph.eventId from ProjectPhaseEvent as ph");
            buffer.append(" \twhere ph.phaseId=:phaseId and ph.eventType=:eventType");
            buffer.append("\t)");
            parameterMap.put("phaseId", phaseId);
            parameterMap.put("eventType", ApplicationCategoryEnum.meeting.key());
        }
        if (Strings.isNotBlank(condition)) {
            if ("title".equals(condition)) {
                String title = conditionMap.get("title") == null ? null : (String) conditionMap.get("title");
                if (Strings.isNotBlank(title)) {
                    // The condition value itself serves as the parameter name. The input is passed
                    // through SQLWildcardUtil.escape and then wrapped in %, so 'plan' is matched
                    // as '%plan%'.
                    buffer.append(" and mt.title like :" + condition);
                    parameterMap.put(condition, "%" + SQLWildcardUtil.escape(title) + "%");
                }
            } else if ("author".equals(condition)) {
                String author = conditionMap.get("author") == null ? null : (String) conditionMap.get("author");
                if (Strings.isNotBlank(author)) {
                    buffer.append(" and orgMember.id=mt.createUser");
                    buffer.append(" and orgMember.name like :" + condition);
                    parameterMap.put(condition, "%" + SQLWildcardUtil.escape(author) + "%");
                }
            } else if ("newDate".equals(condition)) {
                String beginTime = conditionMap.get("beginTime") == null ? null : (String) conditionMap.get("beginTime");
                String endTime = conditionMap.get("endTime") == null ? null : (String) conditionMap.get("endTime");
                // beginTime and endTime are strings passed through Datetimes.getTodayFirstTime and
                // Datetimes.getTodayLastTime, and either bound may be given alone.
                if (Strings.isNotBlank(beginTime)) {
                    buffer.append(" and mt.createDate >=:beginDate");
                    parameterMap.put(MeetingCondition.beginDate.name(), Datetimes.getTodayFirstTime(beginTime));
                }
                if (Strings.isNotBlank(endTime)) {
                    buffer.append(" and mt.createDate <=:endDate");
                    parameterMap.put(MeetingCondition.endDate.name(), Datetimes.getTodayLastTime(endTime));
                }
            }
        }
        buffer.append(" order by mt.beginDate desc");
        // A null flipInfo returns all matching rows without paging.
        if (flipInfo != null) {
            return MeetingHelper.convertToMeetingList(DBAgent.find(buffer.toString(), parameterMap, flipInfo));
        } else {
            return MeetingHelper.convertToMeetingList(DBAgent.find(buffer.toString(), parameterMap));
        }

    }

    /**
     * Lists meetings for a member's calendar. It covers affairs of memberId, which defaults to
     * userId, in the allowed affair states, plus affairs of the members this member acts for as
     * agent, each limited to that agency's own period.
     */
    public List<MtMeeting> findCalendarMeetingListForApi(Map<String, Object> conditionMap) throws BusinessException {
        List<Integer> stateList = MeetingHelper.getAffairStateListForApi();
        Long userId = (Long) conditionMap.get("userId");
        Long memberId = conditionMap.get("memberId") == null ? userId : (Long) conditionMap.get("memberId");
        Map<String, Object> parameterMap = new HashMap<>();

        StringBuilder buffer = new StringBuilder();
        buffer.append("select mt from MtMeeting mt, CtpAffair affair");
        buffer.append(" where affair.objectId=mt.id");
        buffer.append(" and affair.delete=:delete");
        buffer.append(" and affair.app=:app");
        // An empty state list adds no state filter, so affairs in any state qualify.
        if (Strings.isNotEmpty(stateList)) {
            buffer.append(" and affair.state in (:affairState)");
            parameterMap.put(MeetingCondition.affairState.name(), stateList);
        }
        buffer.append(" and ( ");
        buffer.append(" (affair.memberId=:memberId ");
        // The window applies only when both bounds are present, and it works as an overlap test. A
        // meeting from 9:00 to 10:00 matches a window from 9:30 to 11:00, because 9:00 <= 11:00
        // and 10:00 >= 9:30.
        if (conditionMap.get("beginDate") != null && conditionMap.get("endDate") != null) {
            buffer.append(" and (mt.beginDate <= :endDate and mt.endDate >= :beginDate)");
            parameterMap.put("beginDate", conditionMap.get("beginDate"));
            parameterMap.put("endDate", conditionMap.get("endDate"));
        }
        buffer.append(")");
        // Agent models come from MemberAgentBean for memberId. Each qualifying model adds an OR
        // branch inside the parentheses opened above.
        List<AgentModel> agentList = MemberAgentBean.getInstance().getAgentModelList(memberId);
        if (Strings.isNotEmpty(agentList)) {
            Date beginDate = (Date) conditionMap.get("beginDate");
            Date endDate = (Date) conditionMap.get("endDate");
            for (int i = 0; i < agentList.size(); i++) {
                AgentModel model = agentList.get(i);
                // A model qualifies only when it covers meetings and its period lies strictly
                // inside the requested window. A missing bound lifts that side of the check, and
                // the short-circuit avoids calling after or before with null.
                if (model.isHasMeeting() && (beginDate == null || model.getStartDate().after(beginDate))
                        && (endDate == null || model.getEndDate().before(endDate))) {
                    // The loop index keeps each branch's parameter names unique, for example
                    // member_0, beginDate_0 and endDate_0. Models that are skipped leave gaps in
                    // the numbering, which needs no filling.
                    buffer.append(" or ( affair.memberId = :member_").append(i);//代理人ID
                    buffer.append(" and (mt.beginDate <= :endDate_").append(i).append(" and mt.endDate >= :beginDate_").append(i).append(")");
                    buffer.append(" ) ");
                    parameterMap.put("member_" + i, model.getAgentToId());
                    parameterMap.put("beginDate_" + i, model.getStartDate());
                    parameterMap.put("endDate_" + i, model.getEndDate());
                }
            }
        }
        // Closing the group here makes the subState and mtState filters below apply equally to the
        // member branch and to every agent branch.
        buffer.append(" ) ");

        parameterMap.put(MeetingCondition.delete.name(), Boolean.FALSE);
        parameterMap.put(MeetingCondition.app.name(), ApplicationCategoryEnum.meeting.key());
        // This binds the :memberId placeholder of the first branch; it only has to be in the map
        // before the query runs.
        parameterMap.put(MeetingCondition.memberId.name(), memberId);

        // The reply-state filter is optional, and an empty list is ignored. mtStates, by contrast,
        // is bound exactly as given whenever it is present.
        if (conditionMap.get("replystateList") != null) {
            List<Integer> replystateList = (List<Integer>) conditionMap.get("replystateList");
            if (Strings.isNotEmpty(replystateList)) {
                buffer.append(" and affair.subState in (:subState)");
                parameterMap.put(MeetingCondition.subState.name(), replystateList);
            }
        }

        if (conditionMap.get("mtStates") != null) {
            buffer.append(" and mt.state in(:mtState) ");
            parameterMap.put("mtState", conditionMap.get("mtStates"));
        }

        buffer.append(" order by mt.beginDate desc");
        String _notUserPage = (String) conditionMap.get("_notUserPage");
        // Only the string "true" selects the find call with -1, -1; any other value, or no value,
        // uses the two-argument find.
        if ("true".equals(_notUserPage)) {
            return super.find(buffer.toString(), -1, -1, parameterMap);
        } else {
            return super.find(buffer.toString(), parameterMap);
        }
    }

    /**
     * 综合查询接口
     *
     * @param conditionMap
     * @return
     */
    public List<MtMeeting> get4SearchMeetingListForApi(Map<String, Object> conditionMap) {
        // cModel and its user are read without null checks, so the caller must supply both.
        ConditionModel cModel = (ConditionModel) conditionMap.get("cModel");
        String title = cModel.getTitle();
        Date beginDate = cModel.getBeginDate();
        Date endDate = cModel.getEndDate();
        Long fromUserId = cModel.getFromUserId();
        Long currentUserId = cModel.getUser().getId();
        List<Long> domainIds = (List<Long>) conditionMap.get("domainIds");

        Map<String, Object> parameterMap = new HashMap<>();
        StringBuilder buffer = new StringBuilder();
        // Three query shapes are built here. When fromUserId is the current user, it selects that
        // user's own meetings. When fromUserId is another user, it selects meetings created by
        // that user for which the current user has a reply record. With no fromUserId, it selects
        // every meeting for which the current user has a reply record.
        if (fromUserId != null) {
            if (currentUserId.equals(fromUserId)) {
                buffer.append("select" + SELECT_FIELD + " from MtMeeting as mt where mt.createUser=:creator ");
            } else {
                // The MtReply join can repeat a meeting, hence distinct. The own-meetings query
                // has no join and needs no distinct.
                buffer.append("select distinct " + SELECT_FIELD + " from MtMeeting mt, MtReply mr");
                buffer.append(" where mt.id=mr.meetingId");
                buffer.append(" and mr.userId=:userId ");
                buffer.append(" and mt.createUser=:creator");
                parameterMap.put("userId", currentUserId);
            }
            parameterMap.put("creator", fromUserId);
        } else {
            buffer.append("select distinct " + SELECT_FIELD + " from MtMeeting mt, MtReply mr");
            buffer.append(" where mt.id=mr.meetingId");
            buffer.append(" and mr.userId=:userId");
            parameterMap.put("userId", currentUserId);
        }

        // Only states with a key above the save state pass, so saved meetings are excluded.
        buffer.append(" and mt.state>:saveState ");
        parameterMap.put("saveState", MeetingConstant.MeetingStateEnum.save.key());
        if (Strings.isNotBlank(title)) {
            buffer.append(" and mt.title like :title ");
            parameterMap.put("title", "%" + SQLWildcardUtil.escape(title) + "%");
        }
        if (beginDate != null) {
            buffer.append(" and mt.createDate >= :beginDate ");
            parameterMap.put("beginDate", beginDate);
        }
        if (endDate != null) {
            buffer.append(" and mt.createDate <= :endDate ");
            parameterMap.put("endDate", endDate);
        }
        buffer.append(" order by mt.createDate desc ");

        List<Object[]> result = null;
        // The own-meetings query goes straight to DBAgent.find, while the join queries use the
        // base class find with mt.id and true.
        if (fromUserId != null && currentUserId.equals(fromUserId)) {
            result = DBAgent.find(buffer.toString(), parameterMap);
        } else {
            result = super.find(buffer.toString(), "mt.id", true, parameterMap);
        }
        // Rows are Object[] in SELECT_FIELD order and are turned into meetings by
        // MeetingHelper.convertToMeetingListForApi.
        return MeetingHelper.convertToMeetingListForApi(result);
    }

}
