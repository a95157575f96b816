/*
 * Builds HQL strings with named-parameter maps for read-only meeting queries, and runs them
 * through DBAgent or the inherited Hibernate find methods. findList is the core of the class. It
 * starts from a fixed column list and adds joins for the list type and the search condition. It
 * then appends filters one clause at a time while putting the matching names into parameterMap,
 * sets the row order, and pages, loads or counts the rows, returning everything on a FlipInfo. The
 * summary queries join MeetingSummary to MtMeeting and restrict rows by a visibility scope, and
 * the last methods count replied meetings or filter meetings by optional keys.
 */
package com.rentedex.apps.meeting.dao;

import com.rentedex.apps.agent.bo.AgentModel;
import com.rentedex.apps.meeting.constants.MeetingCondition;
import com.rentedex.apps.meeting.constants.MeetingConstant;
import com.rentedex.apps.meeting.constants.MeetingUserType;
import com.rentedex.apps.meeting.util.MeetingHelper;
import com.rentedex.apps.meeting.util.MeetingUtil;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.dao.BaseHibernateDao;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.Datetimes;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.SQLWildcardUtil;
import com.rentedex.ctp.util.Strings;
import com.rentedex.v3x.common.web.login.CurrentUser;
import com.rentedex.v3x.meeting.domain.MtMeeting;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 会议列表的公共 DAO
 * 用来处理列表查询的 HQL
 * 此类暂不处理增删改
 *
 */
public class MeetingListDao extends BaseHibernateDao<MtMeeting> {

    /**
     * Column list whose order fixes the Object[] positions in findList results: mt.id is index 0
     * and mt.periodicityId is index 27, across 28 meeting columns in all.
     */
    public final static String selectMeeting = "mt.id, mt.title, mt.meetingType, mt.meetingTypeId, mt.emceeId, mt.recorderId, mt.beginDate, mt.endDate, "
            + "mt.createDate, mt.createUser, mt.remindFlag, mt.beforeTime, mt.dataFormat, mt.hasAttachments, mt.state, mt.meetPlace, mt.room, mt.roomState, mt.recordState, mt.recordId, "
            + "mt.ext1, mt.ext2, mt.ext3, mt.isDelete, mt.isEdit, mt.accountId, mt.category, mt.periodicityId ";

    /**
     * Appended after the meeting columns for list types that need affair data, so affair.id lands
     * at index 28 and affair.nodePolicy at index 32.
     */
    public final static String selectAffair = "affair.id, affair.memberId, affair.state, affair.subState, affair.nodePolicy";
    /**
     * Summary columns occupy indices 0 to 13 of each findSummaryList row, with ms.id first and
     * ms.meetingType last.
     */
    public final static String selectSummary = "ms.id, ms.meetingId, ms. hasAttachments, ms.mtName, ms.mtTypeName, ms.state, ms.createUser, ms.createDate, "
            + "ms.mtBeginDate, ms.mtEndDate, ms.mtRoomName, ms.accountId, ms.dataFormat, ms.meetingType";
    /**
     * Meeting columns appended after the summary columns, so they arrive at indices 14, 15 and 16
     * of each summary row.
     */
    public final static String selectSummaryMeeting = "mt.recorderId, mt.category, mt.periodicityId";

    /**
     * Entity-plus-alias fragment; the alias ms is what the where clauses of the summary queries
     * refer to.
     */
    public final static String selectSummaryTable = "MeetingSummary ms";
    /**
     * Joined by findSummaryList only when drafts are not requested; its alias mss is used in the
     * scope clause.
     */
    public final static String selectSummaryScopeTable = "MeetingSummaryScope mss";
    public final static String selectAffairTable = "CtpAffair affair";

    /**
     * Returns the total that findList left on the FlipInfo: a count query sets it when onlyCount
     * is true, otherwise the value is whatever the paged find recorded.
     */
    public int findMeetingListCount(Map<String, Object> conditionMap, FlipInfo flipInfo) throws BusinessException {
        return findList(conditionMap, flipInfo).getTotal();
    }

    /**
     * Unchecked cast of the data findList stored; the data is null when the condition map sets
     * onlyCount.
     */
    public List<Object[]> findMeetingList(Map<String, Object> conditionMap, FlipInfo flipInfo) throws BusinessException {
        return (List<Object[]>) findList(conditionMap, flipInfo).getData();
    }

    /**
     * 查询会议列表，根据列表类型判断 hql语句是否同时查询 affair 的字段
     * 所以用List<Object[]>接收
     */
    public FlipInfo findList(Map<String, Object> conditionMap, FlipInfo flipInfo) throws BusinessException {
        // The plain "type" key selects which list is built, and it decides both the selected
        // columns and the where-clause branch below.
        Integer type = (Integer) conditionMap.get("type");
        Long memberId = (Long) conditionMap.get(MeetingCondition.memberId.name());
        List<Integer> stateList = (List<Integer>) MeetingUtil.getList(conditionMap, MeetingCondition.stateList.name(), null);
        List<Integer> affairStateList = (List<Integer>) MeetingUtil.getList(conditionMap, MeetingCondition.affairState.name(), null);
        List agentList = MeetingUtil.getList(conditionMap, "agentList", null);
        Boolean onlyCount = MeetingUtil.getBoolean(conditionMap, "onlyCount", false);

        // A missing meetingNature becomes "-1", which the filter further down treats as no nature
        // filter.
        String meetingNature = conditionMap.get(MeetingCondition.meetingNature.name()) == null ? "-1" : (String) conditionMap.get(MeetingCondition.meetingNature.name());
        String textfield = conditionMap.get(MeetingCondition.textfield.name()) == null ? null : (String) conditionMap.get(MeetingCondition.textfield.name());
        String textfield1 = conditionMap.get(MeetingCondition.textfield1.name()) == null ? null : (String) conditionMap.get(MeetingCondition.textfield1.name());
        String condition = conditionMap.get(MeetingCondition.condition.name()) == null ? null : (String) conditionMap.get(MeetingCondition.condition.name());

        Map<String, Object> parameterMap = new HashMap<>();
        StringBuilder buffer = new StringBuilder();

        String selectHql = selectMeeting;
        // Affair columns are added only for list types that MeetingHelper reports as meeting
        // lists; callers must read those rows as 33-wide arrays instead of 28-wide ones.
        if (MeetingHelper.isMeetingList(type)) {
            selectHql += ", " + selectAffair;

        }

        // distinct keeps each row unique even when joins to affair or organization tables would
        // produce duplicates.
        buffer.append("select distinct " + selectHql + " from MtMeeting mt");

        // 条件中有查询 发起人部门或者 发起人用户 时添加查询表
        if (Strings.isNotBlank(textfield)) {
            // These joins are declared here in the from part, before any where clause. The
            // createUser and sendDept filters further down then link orgMember and orgUnit to the
            // meeting.
            if (MeetingCondition.createUser.name().equals(condition)) {
                buffer.append(", OrgMember orgMember ");
            } else if (MeetingCondition.sendDept.name().equals(condition)) {
                buffer.append(", OrgUnit orgUnit,OrgMember orgMember ");
            }
        }

        // Own-created list: only meetings the member created whose isDelete is null. No affair
        // join is made, so the affair columns must not be selected for this type.
        if (MeetingHelper.isMyCreateList(type)) {
            buffer.append(" where mt.isDelete is null"); // 已删除的不显示在列表上
            buffer.append(" and mt.createUser = :memberId");
            parameterMap.put("memberId", memberId);
        } else if (MeetingHelper.isPendingList(type)) {
            // Pending list: joins the member's affairs for this meeting by objectId. It keeps only
            // affairs of the meeting app that are not deleted and whose state is in the supplied
            // affairState list.
            buffer.append(", CtpAffair affair");
            buffer.append(" where affair.objectId=mt.id");
            buffer.append(" and (affair.memberId = :memberId) ");
            buffer.append(" and affair.state in (:affairState)");
            buffer.append(" and affair.app=:app");
            buffer.append(" and affair.delete=:delete");
            parameterMap.put(MeetingCondition.memberId.name(), memberId);
            parameterMap.put(MeetingCondition.affairState.name(), affairStateList);
            parameterMap.put(MeetingCondition.app.name(), ApplicationCategoryEnum.meeting.key());
            parameterMap.put(MeetingCondition.delete.name(), false);
        } else if (MeetingHelper.isDoneList(type)) {
            buffer.append(", CtpAffair affair");
            // The summary table is joined only for the meetingSummary condition, because that
            // filter's created branch refers to ms.meetingId and ms.state.
            if (MeetingCondition.meetingSummary.name().equals(condition)) {
                buffer.append(", MeetingSummary ms");
            }
            buffer.append(" where affair.objectId= mt.id");
            buffer.append(" and (affair.memberId = :memberId) ");
            buffer.append(" and affair.state in (:affairState)");
            buffer.append(" and affair.app=:app");
            buffer.append(" and affair.delete=:delete");
            parameterMap.put(MeetingCondition.memberId.name(), memberId);
            parameterMap.put(MeetingCondition.affairState.name(), affairStateList);
            parameterMap.put(MeetingCondition.app.name(), ApplicationCategoryEnum.meeting.key());
            parameterMap.put(MeetingCondition.delete.name(), false);
        }

        // The general state filter is skipped when the advanced condition is state, since that
        // branch adds its own mt.state clause with an expanded list.
        if (Strings.isNotEmpty(stateList) && !MeetingCondition.state.name().equals(condition)) {
            buffer.append(" and mt.state in (:state)");
            parameterMap.put("state", stateList);
        }

        // 高级查询条件和 按钮头的会议性质条件
        if (!"-1".equals(meetingNature)) {
            buffer.append(" and mt.meetingType = :meetingNature");
            parameterMap.put("meetingNature", meetingNature);
        }
        // The advanced filter applies when both condition and textfield are given. It also applies
        // to a beginDate range that has only one bound set, so an end date on its own (textfield1)
        // still takes effect.
        if ((Strings.isNotBlank(condition) && Strings.isNotBlank(textfield))
                || (MeetingCondition.beginDate.name().equals(condition) && (Strings.isNotBlank(textfield) || Strings.isNotBlank(textfield1)))) {
            if (MeetingCondition.title.name().equals(condition)) {
                // Here condition equals "title", so the clause reads "and title like :title". The
                // value is wrapped in percent signs after escaping wildcards, so "abc" binds as
                // "%abc%".
                buffer.append(" and " + condition + " like :" + condition);
                parameterMap.put(condition, "%" + SQLWildcardUtil.escape(textfield) + "%");
            } else if (MeetingCondition.category.name().equals(condition)) {
                buffer.append(" and mt.category = :category");
                // textfield must be numeric here, because Integer.parseInt throws
                // NumberFormatException on any other text.
                parameterMap.put(MeetingCondition.category.name(), Integer.parseInt(textfield));
            } else if (MeetingCondition.meetingNature.name().equals(condition)) {
                if (Strings.isNotBlank(textfield)) {
                    buffer.append(" and (");
                    buffer.append(" mt.meetingType = :meetingNature");
                    // When the chosen nature is the video key, the group also matches meetings
                    // whose meetingType is null, so "(mt.meetingType = :meetingNature or
                    // mt.meetingType is null)" is built.
                    if (MeetingConstant.MeetingNatureEnum.video.key().equals(textfield)) {
                        buffer.append(" or mt.meetingType is null");
                    }
                    buffer.append(")");
                    parameterMap.put("meetingNature", textfield);
                }
            } else if (MeetingCondition.meetingTypeId.name().equals(condition)) {
                List<Long> meetingTypeIdList = (List<Long>) conditionMap.get("meetingTypeIdList");
                buffer.append(" and mt.meetingTypeId in (:meetingTypeIdList)");
                // When the list is empty, -12 is added to it, so the bound in-list is never empty.
                if (Strings.isEmpty(meetingTypeIdList)) {
                    meetingTypeIdList.add(-12L);
                }
                parameterMap.put("meetingTypeIdList", meetingTypeIdList);
            } else if (MeetingCondition.meetingSummary.name().equals(condition)) {
                // textfield holds a record-state key. The key for "no record" matches meetings
                // where the member is the recorder, or where recorderId is -1 and the member is
                // the emcee.
                if (Integer.parseInt(textfield) == MeetingConstant.RecordStateEnum.no.key()) {
                    // 会议记录单未创建，显示与自己有关的会议：自己是指定的记录人，或者自己是主持人(未指定会议记录人时)
                    buffer.append(" and (mt.recorderId in (:recorderId) or (mt.recorderId=-1 and mt.emceeId=:recorderId))");
                    parameterMap.put(MeetingCondition.recorderId.name(), memberId);
                } else { // 已创建
                    // Created records require a record id and a joined summary whose state is not
                    // the cancel key. The ms alias here is available only in the done-list branch,
                    // which joins MeetingSummary.
                    buffer.append(" and mt.recordId is not null ");
                    buffer.append(" and ms.meetingId = mt.id ");
                    buffer.append(" and ms.state != :summaryState ");
                    parameterMap.put(MeetingCondition.summaryState.name(), MeetingConstant.SummaryStateEnum.cancel.key());
                }
                buffer.append(" and mt.recordState in (:recordState)");
                // The same parsed textfield also constrains mt.recordState in both branches.
                parameterMap.put(MeetingCondition.recordState.name(), Integer.parseInt(textfield));
            } else if (MeetingCondition.room.name().equals(condition)) {
                // 会议室名模糊搜索，需取出该会议室名在MeetingRoom表所对应的id，然后在mtMeeting表中检索id
                List<Long> roomIdList = (List<Long>) conditionMap.get("roomIdList");
                // roomIdList comes from the caller, already resolved from the room-name search.
                // With matches, a meeting qualifies by room id or by a free-text place containing
                // the text.
                if (Strings.isNotEmpty(roomIdList)) {
                    buffer.append(" and (mt.room in (:roomIdList) or mt.meetPlace like :meetPlace)");
                    parameterMap.put("roomIdList", roomIdList);
                    parameterMap.put("meetPlace", "%" + SQLWildcardUtil.escape(textfield) + "%");
                } else {
                    // 没有匹配的会议室时只按会议地点模糊查询
                    buffer.append(" and mt.meetPlace like :meetPlace ");
                    parameterMap.put("meetPlace", "%" + SQLWildcardUtil.escape(textfield) + "%");
                }
            } else if (MeetingCondition.state.name().equals(condition)) {
                List<Integer> states = new ArrayList<>(2);
                states.add(Integer.parseInt(textfield));
                // Finished is widened: for textfield equal to the finish key, states becomes
                // [finish, summary, pigeonhole], so meetings past the finish state are still
                // listed.
                if (Integer.parseInt(textfield) == MeetingConstant.MeetingStateEnum.finish.key()) {
                    states.add(MeetingConstant.MeetingStateEnum.summary.key());
                    states.add(MeetingConstant.MeetingStateEnum.pigeonhole.key());
                }
                buffer.append(" and mt.state in (:states)");
                parameterMap.put(MeetingCondition.states.name(), states);
            } else if (MeetingCondition.beginDate.name().equals(condition)) {
                if (Strings.isNotBlank(textfield)) {
                    buffer.append(" and mt.beginDate>=:beginDate");
                    // Date-only text is widened to whole days: a start D binds as "D 00:00:00" and
                    // an end E binds as "E 23:59:59", so meetings on the end day are included.
                    parameterMap.put(MeetingCondition.beginDate.name(), Datetimes.parseDatetime(textfield + " 00:00:00"));
                }
                if (Strings.isNotBlank(textfield1)) {
                    buffer.append(" and mt.beginDate<=:endDate");
                    parameterMap.put(MeetingCondition.endDate.name(), Datetimes.parseDatetime(textfield1 + " 23:59:59"));
                }
            } else if (MeetingCondition.createDate.name().equals(condition)) { // 创建时间
                // Unlike beginDate, the lower bound is always added here, because entry to this
                // block already requires textfield; the upper bound is optional.
                buffer.append(" and mt.createDate>=:beginDate");
                parameterMap.put(MeetingCondition.beginDate.name(), Datetimes.getTodayFirstTime(textfield));
                if (Strings.isNotBlank(textfield1)) {
                    buffer.append(" and mt.createDate<=:endDate");
                    parameterMap.put(MeetingCondition.endDate.name(), Datetimes.getTodayLastTime(textfield1));
                }
            } else if (MeetingCondition.createUser.name().equals(condition)) { // 发起人
                // Links the orgMember joined earlier to the meeting creator and matches the
                // creator's name with an escaped contains pattern.
                buffer.append(" and orgMember.id=mt.createUser");
                buffer.append(" and orgMember.name like :" + condition);
                parameterMap.put(condition, "%" + SQLWildcardUtil.escape(textfield) + "%");
            } else if (MeetingCondition.sendDept.name().equals(condition)) { // 发起部门
                buffer.append(" and orgMember.id=mt.createUser");
                // Goes from the meeting creator to that member's department and matches the
                // department name.
                buffer.append(" and orgUnit.id=orgMember.orgDepartmentId");
                buffer.append(" and orgUnit.name like :" + condition);
                parameterMap.put(condition, "%" + SQLWildcardUtil.escape(textfield) + "%");
            }
        }

        // 代理条件
        if (conditionMap.get("agentStartDate") != null) {
            // Overlap test: a meeting qualifies when it starts on or before the agent period's end
            // and ends on or after its start. Only agentStartDate is checked for presence, and
            // agentEndDate is copied as given.
            buffer.append(" and mt.beginDate <= :agentEndDate");
            buffer.append(" and mt.endDate >= :agentStartDate");
            parameterMap.put("agentStartDate", conditionMap.get("agentStartDate"));
            parameterMap.put("agentEndDate", conditionMap.get("agentEndDate"));
        }

        // 待办列表按开始时间升序，其他列表降序
        if (MeetingHelper.isPendingList(type)) {
            // mt.id is the final tie-breaker, so rows with equal dates keep a fixed order across
            // pages.
            buffer.append(" order by mt.beginDate asc , mt.createDate asc, mt.id");
        } else {
            buffer.append(" order by mt.beginDate desc , mt.createDate desc, mt.id");
        }

        List<Object[]> result = null;
        // With a caller FlipInfo the query is paged through DBAgent. With onlyCount, no rows are
        // loaded and result stays null.
        if (flipInfo != null) {
            if (!onlyCount) {
                result = (List<Object[]>) DBAgent.find(buffer.toString(), parameterMap, flipInfo);
            }
        } else {
            // A fresh FlipInfo is created so the method always returns a non-null object even when
            // the caller passed none.
            flipInfo = new FlipInfo();
            if (!onlyCount) {
                if (Strings.isNotEmpty(agentList)) { // 代理
                    // For agent lists, the overload taking -1, -1 is used instead of the one keyed
                    // on mt.id.
                    result = (List<Object[]>) super.find(buffer.toString(), -1, -1, parameterMap);
                } else {
                    result = (List<Object[]>) super.find(buffer.toString(), "mt.id", true, parameterMap);
                }
            }
        }
        if (onlyCount) {
            // The count runs over the same HQL and parameters as the row query, including the
            // order by clause.
            int count = DBAgent.count(buffer.toString(), parameterMap);
            flipInfo.setTotal(count);
        }
        // Data is overwritten even in count-only mode, so the returned FlipInfo then carries a
        // null data list.
        flipInfo.setData(result);
        return flipInfo;
    }

    public List<Object[]> findSummaryList(Map<String, Object> conditionMap) throws BusinessException {
        // userId falls back to the current logged-in user when the map has none, and the Long
        // value is unboxed into a primitive long.
        long userId = conditionMap.get("userId") == null ? CurrentUser.get().getId() : (Long) conditionMap.get("userId");
        List<Integer> stateList = (List<Integer>) conditionMap.get("stateList");
        String textfield = conditionMap.get("textfield") == null ? null : (String) conditionMap.get("textfield");
        String textfield1 = conditionMap.get("textfield1") == null ? null : (String) conditionMap.get("textfield1");
        String condition = conditionMap.get("condition") == null ? null : (String) conditionMap.get("condition");

        Map<String, Object> parameterMap = new HashMap<>();
        StringBuilder buffer = new StringBuilder();

        buffer.append("select distinct " + selectSummary + ", " + selectSummaryMeeting);
        buffer.append(" from " + selectSummaryTable + ", " + MtMeeting.class.getSimpleName() + " mt");
        // Extra tables are joined only when search text is present, matching the filters below,
        // which also require non-blank textfield.
        if (Strings.isNotBlank(textfield)) {
            if ("room".equals(condition)) {
                buffer.append(",MeetingRoom room ");
            } else if ("createUser".equals(condition)) {
                buffer.append(",OrgMember orgMember ");
            } else if ("sendDept".equals(condition)) {
                buffer.append(",OrgUnit orgUnit,OrgMember orgMember ");
            }
        }
        // The scope table is joined only for non-draft lists. Drafts are visible only to their
        // creator, so they need no scope.
        if (!stateList.contains(MeetingConstant.SummaryStateEnum.draft.key())) {
            buffer.append(", " + selectSummaryScopeTable);
        }

        buffer.append(" where mt.id=ms.meetingId");

        // Draft mode keeps only summaries that this user created in the given account.
        if (stateList.contains(MeetingConstant.SummaryStateEnum.draft.key())) {
            buffer.append(" and ms.createUser=:createUser");
            buffer.append(" and ms.accountId=:accountId");
        } else {
            buffer.append(" and ms.meetingId=mt.id");
            // A scope row may point either at the meeting or at the summary itself through
            // businessId. The row is visible if the user is an undeleted scope entity, or if they
            // are the undeleted creator in the account.
            buffer.append(" and (ms.meetingId=mss.businessId or ms.id=mss.businessId) and mss.businessType in (:businessType)");
            buffer.append(" and (");
            buffer.append(" \t(mss.entityId=:entityId and mss.isDelete=:isDelete)");
            buffer.append(" \tor ");
            buffer.append("\t\t(ms.createUser=:createUser and ms.accountId=:accountId and ms.isDelete=:isDelete)");
            buffer.append("\t)");
            parameterMap.put("businessType", MeetingHelper.getSummaryScopeBusinessTypeList());
            parameterMap.put("entityId", userId);
            parameterMap.put("isDelete", false);
        }
        // createUser and accountId are bound in both modes, because both the draft and the scope
        // clauses name them.
        parameterMap.put("createUser", userId);
        parameterMap.put("accountId", (Long) conditionMap.get("accountId"));

        if (stateList != null && stateList.size() > 0) {
            buffer.append(" and ms.state in (:state)");
            parameterMap.put("state", stateList);
        }

        if (Strings.isNotBlank(condition)) {
            if ("mtName".equals(condition)) {
                if (Strings.isNotBlank(textfield)) {
                    buffer.append(" and ms.mtName like :" + condition);
                    parameterMap.put(condition, "%" + SQLWildcardUtil.escape(textfield) + "%");
                }
            } else if ("mtTypeName".equals(condition)) {
                if (Strings.isNotBlank(textfield)) {
                    buffer.append(" and ms.mtTypeName like :" + condition);
                    parameterMap.put(condition, "%" + SQLWildcardUtil.escape(textfield) + "%");
                }
            } else if ("meetingNature".equals(condition) && Strings.isNotBlank(textfield)) {
                buffer.append(" and (");
                buffer.append(" ms.meetingType = :meetingNature");
                // A textfield of "1" also matches summaries whose meetingType is null.
                if ("1".equals(textfield)) {
                    buffer.append(" or ms.meetingType is null");
                }
                buffer.append(")");
                parameterMap.put("meetingNature", textfield);
            } else if ("createDate".equals(condition)) {
                if (Strings.isNotBlank(textfield)) {
                    buffer.append(" and ms.createDate >=:beginDate");
                    parameterMap.put("beginDate", Datetimes.getTodayFirstTime(textfield));
                }
                if (Strings.isNotBlank(textfield1)) {
                    buffer.append(" and ms.createDate <=:endDate");
                    parameterMap.put("endDate", Datetimes.getTodayLastTime(textfield1));
                }
            } else if ("mtBeginDate".equals(condition)) {
                if (Strings.isNotBlank(textfield)) {
                    buffer.append(" and ms.mtBeginDate >=:beginDate");
                    parameterMap.put("beginDate", Datetimes.getTodayFirstTime(textfield));
                }
                if (Strings.isNotBlank(textfield1)) {
                    buffer.append(" and ms.mtBeginDate <=:endDate");
                    parameterMap.put("endDate", Datetimes.getTodayLastTime(textfield1));
                }
            } else if ("mtCreateUser".equals(condition)) {
                if (Strings.isNotBlank(textfield)) {
                    buffer.append(" and ms.mtCreateUser = :mtCreateUser");
                    // textfield must parse as a Long member id; this is an exact match, not a name
                    // search.
                    parameterMap.put("mtCreateUser", Long.valueOf(textfield));
                }
            } else if (MeetingCondition.state.name().equals(condition)) {
                if (Strings.isNotBlank(textfield)) {
                    buffer.append(" and ms.state = :conditionState");
                    parameterMap.put("conditionState", Integer.valueOf(textfield));
                }
            } else if ("summaryCreateDate".equals(condition)) {
                if (Strings.isNotBlank(textfield)) {
                    buffer.append(" and ms.createDate>=:beginDate");
                    parameterMap.put("beginDate", Datetimes.getTodayFirstTime(textfield));
                }
                if (Strings.isNotBlank(textfield1)) {
                    buffer.append(" and ms.createDate<=:endDate");
                    parameterMap.put("endDate", Datetimes.getTodayLastTime(textfield1));
                }
            } else if ("createUser".equals(condition)) {
                if (Strings.isNotBlank(textfield)) {
                    // Named like_createUser so it cannot clash with the createUser parameter bound
                    // above.
                    buffer.append(" and orgMember.id=ms.createUser and orgMember.name like :like_createUser ");
                    parameterMap.put("like_createUser", "%" + SQLWildcardUtil.escape(textfield) + "%");
                }
            } else if ("sendDept".equals(condition)) {
                if (Strings.isNotBlank(textfield)) {
                    buffer.append(" and orgUnit.id=orgMember.orgDepartmentId and orgMember.id=ms.createUser and orgUnit.name like :like_unitName ");
                    parameterMap.put("like_unitName", "%" + SQLWildcardUtil.escape(textfield) + "%");
                }
            } else if ("room".equals(condition)) {
                if (Strings.isNotBlank(textfield)) {
                    // Links the MeetingRoom table joined in the from part to the meeting's room id
                    // and matches the room name.
                    buffer.append(" and room.id=mt.room and room.name like :like_roomName ");
                    parameterMap.put("like_roomName", "%" + SQLWildcardUtil.escape(textfield) + "%");
                }
            } else if ("category".equals(condition)) {
                if (Strings.isNotBlank(textfield)) {
                    buffer.append(" and mt.category = :category ");
                    parameterMap.put("category", Integer.valueOf(textfield));
                }
            }
        }
        // Newest summaries come first.
        buffer.append(" order by ms.createDate desc");
        String hsql = buffer.toString();

        return (List<Object[]>) super.find(hsql, "ms.id", true, parameterMap);
    }

    public List<Object[]> findSummaryListByIds(List<Long> summaryIds) throws BusinessException {
        StringBuilder sql = new StringBuilder();
        Map<String, Object> parameterMap = new HashMap<>();
        sql.append("select ms.id, ms.conferees from " + selectSummaryTable);
        // Several ids use an in-clause and a single id uses an equality test. With an empty list
        // no where clause is added, so the query is unfiltered.
        if (summaryIds.size() > 1) {
            sql.append(" where ms.id in (:summaryIds)");
            parameterMap.put("summaryIds", summaryIds);
        } else if (summaryIds.size() == 1) {
            sql.append(" where ms.id = :summaryIds");
            parameterMap.put("summaryIds", summaryIds);
        }

        return super.find(sql.toString(), "ms.id", true, parameterMap);
    }

    /**
     * 待参会的会议数量
     */
    public int countMeetingByState(Map<String, Object> params) {
        StringBuilder sb = new StringBuilder();
        // The count starts from a "from" clause with no select, since DBAgent.count takes it
        // directly. It counts meetings joined to their reply rows.
        sb.append(" from MtMeeting mt, MtReply reply where mt.id = reply.meetingId ");
        Map<String, Object> parameterMap = new HashMap<>();

        // The state filter is optional; without it, replies for meetings in any state are counted.
        if (params.get("state") != null) {
            sb.append(" and mt.state in (:state) ");
            parameterMap.put("state", params.get("state"));
        }

        Long memberId = AppContext.currentUserId();

        sb.append(" and (reply.userId = :memberId ");
        parameterMap.put("memberId", memberId);
        sb.append(" and (reply.userType is null or reply.userType=:userType)");
        // The internal user type is bound by its enum ordinal, not by its name.
        parameterMap.put("userType", MeetingUserType.internal.ordinal());

        // 代理：被代理人在代理期间内的会议也计入
        int i = 0;
        // Only agent records where the current user is the acting agent add a branch. Each branch
        // counts the delegating person's replies for meetings that overlap the agent period.
        List<AgentModel> agentList = MeetingHelper.getMeetingAgents(memberId);
        for (AgentModel agent : agentList) {
            if (agent != null && agent.getAgentId().equals(memberId)) {
                sb.append(" or ( ");
                // A counter suffix keeps the parameter names unique: with two matching agents,
                // memberId0 and memberId1 and their date pairs are bound separately.
                sb.append(" reply.userId = :memberId" + i);
                sb.append(" and mt.beginDate <= :agentEndDate" + i);
                sb.append(" and mt.endDate >= :agentStartDate" + i);
                sb.append(" )");

                parameterMap.put("memberId" + i, agent.getAgentToId());
                parameterMap.put("agentStartDate" + i, agent.getStartDate());
                parameterMap.put("agentEndDate" + i, agent.getEndDate());
                i++;
            }

        }

        sb.append(" )");

        return DBAgent.count(sb.toString(), parameterMap);
    }

    public void findMeetingByParam(Map<String, Object> param, FlipInfo flipInfo) {
        Map<String, Object> queryParam = new HashMap<>(16);
        StringBuilder sb = new StringBuilder(200);

        // Returns maps keyed by title, createUser, beginDate and endDate instead of entities or
        // arrays.
        sb.append("select new map(meeting.title as title,meeting.createUser as createUser,meeting.beginDate as beginDate,meeting.endDate as endDate) ");
        // "1=1" lets each optional filter start with " and" whether or not an earlier one was
        // added.
        sb.append(" from MtMeeting meeting where 1=1 ");

        // containsKey is tested, so a key present with a null value still adds its clause and
        // binds null.
        if (param.containsKey(MeetingCondition.state.name())) {
            sb.append(" and meeting.state in(:state) ");
            queryParam.put(MeetingCondition.state.name(), param.get(MeetingCondition.state.name()));
        }
        if (param.containsKey(MeetingCondition.room.name())) {
            sb.append(" and meeting.room=:room");
            queryParam.put(MeetingCondition.room.name(), param.get(MeetingCondition.room.name()));
        }
        if (param.containsKey(MeetingCondition.roomState.name())) {
            sb.append(" and meeting.roomState=:roomState");
            queryParam.put(MeetingCondition.roomState.name(), param.get(MeetingCondition.roomState.name()));
        }

        sb.append(" order by meeting.beginDate asc");
        // Nothing is returned, so anything the caller gets comes through flipInfo.
        DBAgent.find(sb.toString(), queryParam, flipInfo);
    }

    /**
     * Same optional filters as findMeetingByParam plus sourceType and sourceId, returning whole
     * MtMeeting entities ordered by start time.
     */
    public List<MtMeeting> findCommonMeetings(FlipInfo flipInfo, Map<String, Object> param) {
        Map<String, Object> queryParam = new HashMap<>(16);
        StringBuilder sb = new StringBuilder(200);

        sb.append("select meeting ");
        sb.append(" from MtMeeting meeting where 1=1 ");

        if (param.containsKey(MeetingCondition.state.name())) {
            sb.append(" and meeting.state in(:state) ");
            queryParam.put(MeetingCondition.state.name(), param.get(MeetingCondition.state.name()));
        }
        if (param.containsKey(MeetingCondition.room.name())) {
            sb.append(" and meeting.room=:room");
            queryParam.put(MeetingCondition.room.name(), param.get(MeetingCondition.room.name()));
        }
        if (param.containsKey(MeetingCondition.roomState.name())) {
            sb.append(" and meeting.roomState=:roomState");
            queryParam.put(MeetingCondition.roomState.name(), param.get(MeetingCondition.roomState.name()));
        }
        if (param.containsKey(MeetingCondition.sourceType.name())) {
            sb.append(" and meeting.sourceType=:sourceType");
            queryParam.put(MeetingCondition.sourceType.name(), param.get(MeetingCondition.sourceType.name()));
        }
        if (param.containsKey(MeetingCondition.sourceId.name())) {
            sb.append(" and meeting.sourceId=:sourceId");
            queryParam.put(MeetingCondition.sourceId.name(), param.get(MeetingCondition.sourceId.name()));
        }

        sb.append(" order by meeting.beginDate asc");
        // Earliest start first; flipInfo is handed to DBAgent together with the query.
        return DBAgent.find(sb.toString(), queryParam, flipInfo);
    }

}
