package com.rentedex.apps.meeting.util;

import com.rentedex.apps.agent.bo.AgentModel;
import com.rentedex.apps.agent.utils.AgentUtil;
import com.rentedex.apps.meeting.constants.MeetingConstant;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.organization.manager.OrgManager;

import com.rentedex.apps.index.bo.Accessory;
import com.rentedex.apps.index.bo.IndexInfo;
import com.rentedex.apps.meeting.bo.MeetingBO;
import com.rentedex.apps.meeting.bo.MtReplyBO;
import com.rentedex.apps.meeting.bo.MtTemplateBO;
import com.rentedex.apps.meeting.constants.MeetingListConstant.ListTypeValueEnum;
import com.rentedex.apps.meeting.po.MeetingSummary;
import com.rentedex.apps.meeting.po.MeetingTemplate;
import com.rentedex.apps.meeting.vo.MeetingListVO;
import com.rentedex.ctp.common.content.affair.constants.StateEnum;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.util.Strings;
import com.rentedex.v3x.meeting.domain.MtComment;
import com.rentedex.v3x.meeting.domain.MtMeeting;
import com.rentedex.v3x.meeting.domain.MtReply;
import com.rentedex.v3x.meeting.util.DataTransUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/** The rules on meeting and meeting room states that the managers and DAOs share. */
public final class MeetingHelper {

    private MeetingHelper() {
    }

    /** The states of a meeting that is still to be held or being held: sent, started. */
    public static List<Integer> getMeetingPendingStateList() {
        List<Integer> states = new ArrayList<Integer>();
        states.add(MeetingConstant.MeetingStateEnum.send.key());
        states.add(MeetingConstant.MeetingStateEnum.start.key());
        return states;
    }

    /** Whether a room booking of this status is approved. */
    public static boolean isRoomPass(Integer status) {
        return status != null && status.intValue() == MeetingConstant.RoomAppStateEnum.pass.key();
    }

    /** The agent settings of the meeting app in which the member acts for others or others act for him. */
    @SuppressWarnings("unchecked")
    public static List<AgentModel> getMeetingAgents(Long memberId) {
        Map<Integer, List<AgentModel>> byApp = (Map<Integer, List<AgentModel>>) AgentUtil.getUserAgentToMap(memberId)[1];
        List<AgentModel> agents = byApp.get(ApplicationCategoryEnum.meeting.key());
        return agents == null ? new ArrayList<AgentModel>() : agents;
    }

    /** The member's agent in the meeting app, null where none acts for him. */
    public static AgentModel getMeetingAgent(Long memberId) {
        for (AgentModel agent : getMeetingAgents(memberId)) {
            if (memberId.equals(agent.getAgentToId())) {
                return agent;
            }
        }
        return null;
    }

    /** The ids of the units, departments, teams, posts and roles the member belongs to, and his own. */
    public static List<Long> getAllUnitIdList(User user) throws BusinessException {
        OrgManager orgManager = (OrgManager) AppContext.getBean("orgManager");
        return orgManager.getAllUserDomainIDs(user.getId());
    }
    /** Whether the meeting state is "saved, not sent". */
    public static boolean isWait(Integer state) {
        return state != null && state.intValue() == MeetingConstant.MeetingStateEnum.save.key();
    }

    /** Whether the meeting is sent and not yet started or being held (state send or start). */
    public static boolean isPending(int state) {
        return state == MeetingConstant.MeetingStateEnum.send.key() || state == MeetingConstant.MeetingStateEnum.start.key();
    }

    /** Whether the meeting is sent and its start is still to come: the state of its reminder and start jobs. */
    public static boolean isSendDisplay(Integer state) {
        return state != null && state.intValue() == MeetingConstant.MeetingStateEnum.send.key();
    }

    /** Whether the meeting is over: finished, finished early, summarised or filed. */
    public static boolean isFinished(Integer state) {
        if (state == null) {
            return false;
        }
        int s = state.intValue();
        return s == MeetingConstant.MeetingStateEnum.finish.key() || s == MeetingConstant.MeetingStateEnum.finish_advance.key()
                || s == MeetingConstant.MeetingStateEnum.summary.key() || s == MeetingConstant.MeetingStateEnum.pigeonhole.key();
    }

    /** Whether the meeting is one of a periodic series. */
    public static boolean isPeriodicity(Integer category) {
        return category != null && category.intValue() == MeetingConstant.MeetingCategoryEnum.periodicity.key();
    }

    /** Whether the summary is published. */
    public static boolean isPublish(int summaryState) {
        return summaryState == MeetingConstant.SummaryStateEnum.publish.key();
    }

    /** Whether the meeting has a record sheet. */
    public static boolean isRecord(Long recordId, Integer recordState) {
        return recordId != null && recordState != null && recordState.intValue() == MeetingConstant.MeetingRecordStateEnum.yes.key();
    }

    /** The list types (ListTypeValueEnum ordinals) and what they hold. */
    public static boolean isWaitList(int type) {
        return type == ListTypeValueEnum.wait.ordinal();
    }

    public static boolean isSendList(int type) {
        return type == ListTypeValueEnum.send.ordinal();
    }

    public static boolean isPendingList(Integer type) {
        return type != null && type.intValue() == ListTypeValueEnum.pending.ordinal();
    }

    public static boolean isDoneList(int type) {
        return type == ListTypeValueEnum.done.ordinal();
    }

    public static boolean isDoneList(Integer type) {
        return type != null && isDoneList(type.intValue());
    }

    /** The lists that the member's own meetings fill: not sent and sent. */
    public static boolean isMyCreateList(Integer type) {
        return type != null && (isWaitList(type.intValue()) || isSendList(type.intValue()));
    }

    /** The lists of the member's meeting affairs (pending and done), whose rows carry the affair's columns. */
    public static boolean isMeetingList(int type) {
        return isPendingList(type) || isDoneList(type);
    }

    public static boolean isMeetingList(Integer type) {
        return type != null && isMeetingList(type.intValue());
    }

    /** The booking states that hold a room: waiting and approved. */
    public static List<Integer> getRoomAppRepeatStateList() {
        List<Integer> states = new ArrayList<Integer>();
        states.add(MeetingConstant.RoomAppStateEnum.wait.key());
        states.add(MeetingConstant.RoomAppStateEnum.pass.key());
        return states;
    }

    /** The kinds of the system's own meeting types. */
    public static List<Integer> getSystemMeetingTypeSortList() {
        List<Integer> types = new ArrayList<Integer>();
        for (MeetingConstant.MeetingTypeSystemEnum e : MeetingConstant.MeetingTypeSystemEnum.values()) {
            types.add(e.key());
        }
        return types;
    }

    /** The meeting type categories other than the form's. */
    public static List<Integer> getNotFormMeetingTypeCategoryList() {
        List<Integer> categories = new ArrayList<Integer>();
        for (MeetingConstant.MeetingTypeCategoryEnum e : MeetingConstant.MeetingTypeCategoryEnum.values()) {
            if (e != MeetingConstant.MeetingTypeCategoryEnum.form) {
                categories.add(e.key());
            }
        }
        return categories;
    }

    /** The scope kinds that let a member read a summary: every one of SummaryBusinessTypeEnum. */
    public static List<Integer> getSummaryScopeBusinessTypeList() {
        List<Integer> types = new ArrayList<Integer>();
        for (MeetingConstant.SummaryBusinessTypeEnum e : MeetingConstant.SummaryBusinessTypeEnum.values()) {
            types.add(e.key());
        }
        return types;
    }

    /** The affair states of the meetings that the calendar shows: pending, done, attending, not attending. */
    public static List<Integer> getAffairStateListForApi() {
        List<Integer> states = new ArrayList<Integer>();
        states.add(StateEnum.col_pending.key());
        states.add(StateEnum.col_done.key());
        states.add(StateEnum.mt_attend.key());
        states.add(StateEnum.mt_unAttend.key());
        return states;
    }

    /** The ids of the member and of every unit he belongs to. */
    public static List<Long> getDomainIds(Long memberId) throws BusinessException {
        OrgManager orgManager = (OrgManager) AppContext.getBean("orgManager");
        return orgManager.getAllUserDomainIDs(memberId);
    }

    /** The member, null where the lookup fails. */
    public static V3xOrgMember getMemberById(long memberId) {
        OrgManager orgManager = (OrgManager) AppContext.getBean("orgManager");
        try {
            return orgManager.getMemberById(memberId);
        } catch (BusinessException e) {
            return null;
        }
    }

    /** The rows of selectMeetingForProjectApi as meetings. */
    @SuppressWarnings("rawtypes")
    public static List<MtMeeting> convertToMeetingList(List rows) {
        List<MtMeeting> meetings = new ArrayList<MtMeeting>();
        if (rows == null) {
            return meetings;
        }
        for (Object row : rows) {
            Object[] r = (Object[]) row;
            MtMeeting mt = new MtMeeting();
            mt.setId((Long) r[0]);
            mt.setTitle((String) r[1]);
            mt.setMeetingType((String) r[2]);
            mt.setCreateUser((Long) r[3]);
            mt.setEmceeId((Long) r[4]);
            mt.setRecorderId((Long) r[5]);
            mt.setBeginDate((Date) r[6]);
            mt.setEndDate((Date) r[7]);
            mt.setState((Integer) r[8]);
            mt.setRemindFlag(Boolean.TRUE.equals(r[9]));
            mt.setHasAttachments(Boolean.TRUE.equals(r[10]));
            mt.setAccountId((Long) r[11]);
            mt.setDataFormat((String) r[12]);
            mt.setBeforeTime((Integer) r[13]);
            mt.setCreateDate((Date) r[14]);
            // The rows hold no room state: the 0 a MeetingBO has unset, as the copy into its int stops at a null.
            mt.setRoomState(0);
            meetings.add(mt);
        }
        return meetings;
    }

    /** The rows of SELECT_FIELD (the same columns) as meetings. */
    public static List<MtMeeting> convertToMeetingListForApi(List<Object[]> rows) {
        return convertToMeetingList(rows);
    }

    public static List<MeetingBO> convertToMeetingBOList(List<MtMeeting> meetings) {
        List<MeetingBO> list = new ArrayList<MeetingBO>();
        if (meetings != null) {
            for (MtMeeting mt : meetings) {
                list.add(DataTransUtil.trans2MeetingBO(mt));
            }
        }
        return list;
    }

    public static MtTemplateBO convertToTemplateBO(MeetingTemplate template) {
        return DataTransUtil.transMtTemplate2BO(template);
    }

    public static MtReplyBO coverReplyToReplyBO(MtReply reply) {
        MtReplyBO bo = new MtReplyBO();
        bo.setId(reply.getId());
        bo.setMeetingId(reply.getMeetingId());
        bo.setUserId(reply.getUserId());
        bo.setUserName(reply.getUserName());
        bo.setFeedbackFlag(reply.getFeedbackFlag());
        bo.setOldFeedbackFlag(reply.getOldFeedbackFlag());
        bo.setFeedback(reply.getFeedback());
        bo.setLookState(reply.getLookState());
        bo.setReadDate(reply.getReadDate());
        return bo;
    }

    /**
     * Rows of the agent's list: the meetings of the member he acts for carry that member as proxy.
     */
    public static List<MeetingListVO> convertToMeetingAgentList(List<MeetingListVO> list, Long userId, AgentModel agent) throws BusinessException {
        if (list == null || agent == null) {
            return list;
        }
        Long principal = userId.equals(agent.getAgentId()) ? agent.getAgentToId() : agent.getAgentId();
        V3xOrgMember member = getMemberById(principal);
        for (MeetingListVO vo : list) {
            if (vo.getMemberId() != null && !vo.getMemberId().equals(userId)) {
                vo.setProxyId(principal);
                vo.setProxyName(member == null ? "" : member.getName());
            }
        }
        return list;
    }

    /** A meeting type's content (MeetingTypeContentEnum keys, comma-separated) as the names of its fields. */
    public static String convertMeetingTypeContent(String content) {
        StringBuilder sb = new StringBuilder();
        for (String key : content.split(",")) {
            if (Strings.isBlank(key)) {
                continue;
            }
            MeetingConstant.MeetingTypeContentEnum e = MeetingConstant.MeetingTypeContentEnum.getEnumByKey(Integer.parseInt(key.trim()));
            if (sb.length() > 0) {
                sb.append("、");
            }
            sb.append(ResourceUtil.getString("meeting.type.content." + e.getInputName()));
        }
        return sb.toString();
    }

    /** Groups the comments by the reply they answer; comments of no listed reply are left out. */
    public static void modulateCommentOpinion(Map<Long, List<MtComment>> commentsMap, List<MtReply> replyList, List<MtComment> comments) {
        if (replyList == null || comments == null) {
            return;
        }
        List<Long> replyIds = new ArrayList<Long>();
        for (MtReply reply : replyList) {
            replyIds.add(reply.getId());
        }
        for (MtComment mc : comments) {
            if (!replyIds.contains(mc.getReplyId())) {
                continue;
            }
            List<MtComment> list = commentsMap.get(mc.getReplyId());
            if (list == null) {
                list = new ArrayList<MtComment>();
                commentsMap.put(mc.getReplyId(), list);
            }
            list.add(mc);
        }
    }

    /** An office summary as an accessory of the meeting's index entry: its file (the content) and kind. */
    public static Accessory summaryToAccessory(MeetingSummary summary) {
        Accessory accessory = new Accessory();
        accessory.setEntityID(Long.valueOf(summary.getContent()));
        String format = summary.getDataFormat();
        accessory.setType(format != null && format.endsWith("Excel") ? IndexInfo.CONTENTTYPE_XLS : IndexInfo.CONTENTTYPE_WORD);
        accessory.setTitle(summary.getMtName());
        accessory.setCreateDate(summary.getCreateDate());
        return accessory;
    }
}
