package com.rentedex.apps.meeting.manager;

import com.rentedex.apps.meeting.bo.MeetingBO;
import com.rentedex.apps.meeting.constants.MeetingConstant;
import com.rentedex.apps.meeting.event.MeetingSendEvent;
import com.rentedex.apps.meeting.po.MeetingSummary;
import com.rentedex.apps.meeting.quartz.MeetingQuartzJobManager;
import com.rentedex.apps.meeting.util.MeetingHelper;
import com.rentedex.apps.meeting.util.MeetingNewHelper;
import com.rentedex.apps.meeting.util.MeetingUtil;
import com.rentedex.apps.meeting.vo.MeetingNewVO;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.affair.manager.AffairManager;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.content.affair.constants.StateEnum;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.po.affair.CtpAffair;
import com.rentedex.ctp.event.EventDispatcher;
import com.rentedex.ctp.organization.dao.OrgHelper;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.Strings;
import com.rentedex.v3x.meeting.domain.MtMeeting;
import com.rentedex.v3x.meeting.domain.MtReply;
import com.rentedex.v3x.meeting.util.DataTransUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The meeting's course: saved, sent to its conferees (an affair and a reply each), published once its room is
 * approved, finished (the affairs done, the timed jobs cleared), the next meeting of a series, and its summary.
 */
public class MeetingNewManagerImpl implements MeetingNewManager {

    private MeetingManager meetingManager;
    private MeetingReplyManager meetingReplyManager;
    private MeetingMessageManager meetingMessageManager;
    private MeetingQuartzJobManager meetingQuartzJobManager;
    private MeetingPeriodicityManager meetingPeriodicityManager;
    private MeetingTemplateManager meetingTemplateManager;
    private MeetingSummaryManager meetingSummaryManager;
    private AffairManager affairManager;
    private OrgManager orgManager;
    private MeetingConfereeManager meetingConfereeManager;

    @Override
    public boolean newMeeting(MeetingNewVO vo) throws BusinessException {
        if (vo.getMeeting() == null) {
            vo.setMeeting(new MtMeeting());
        }
        if (vo.getSystemNowDatetime() == null) {
            vo.setSystemNowDatetime(new Date());
        }
        MeetingNewHelper.setNewMeetingDefaultValue(vo);
        return true;
    }

    @Override
    public boolean newPeriodicity(MeetingNewVO vo) throws BusinessException {
        meetingPeriodicityManager.setNewPeriodicity(vo);
        return true;
    }

    @Override
    public boolean transSave(MeetingNewVO vo) throws BusinessException {
        MtMeeting meeting = prepare(vo);
        meeting.setState(MeetingConstant.MeetingStateEnum.save.key());
        meetingManager.saveOrUpdate(meeting);
        return true;
    }

    @Override
    public boolean transSend(MeetingNewVO vo) throws BusinessException {
        MtMeeting meeting = prepare(vo);
        if (meeting.getRoomState() == null) {
            meeting.setRoomState(MeetingUtil.isIdNull(meeting.getRoom()) ? MeetingConstant.RoomAppStateEnum.pass.key()
                    : MeetingConstant.RoomAppStateEnum.wait.key());
        }
        MeetingNewHelper.setMeetingState(vo);
        meetingManager.saveOrUpdate(meeting);
        meetingConfereeManager.saveOrUpdate(meeting);
        List<Long> members = sendAffairs(meeting);
        vo.setAffairMemberIdList(members);
        if (MeetingHelper.isRoomPass(meeting.getRoomState())) {
            meetingManager.saveMeetingScope(meeting);
            meetingQuartzJobManager.createMeetingQuartzJob(vo);
            meetingMessageManager.sendMeetingMessage(vo);
            fireSend(meeting);
        }
        return true;
    }

    /** Tells the meeting's listeners (the time view among them) once the sending has committed: its joining and pending
     *  members with it. */
    private void fireSend(MtMeeting meeting) throws BusinessException {
        MeetingBO bo = DataTransUtil.trans2MeetingBO(meeting);
        bo.setJoinAndPendingMember(meetingManager.getJoinMeetingReplyMapExtImpart(meeting.getId(), meeting));
        EventDispatcher.fireEventAfterCommit(new MeetingSendEvent(this, bo, AppContext.currentUserId(), new Date()));
    }

    /** The meeting of the vo with its creator, dates and id; the vo's now is the system's where unset. */
    private MtMeeting prepare(MeetingNewVO vo) throws BusinessException {
        MtMeeting meeting = vo.getMeeting();
        if (meeting == null && vo.getParameterMap() != null && !vo.getParameterMap().isEmpty()) {
            meeting = fromParameters(vo.getParameterMap());
            vo.setMeeting(meeting);
        }
        if (meeting == null) {
            throw new BusinessException("meeting.exception.noMeeting");
        }
        if (Strings.isBlank(meeting.getTitle())) {
            throw new BusinessException("meeting.exception.noTitle");
        }
        if (meeting.getBeginDate() == null || meeting.getEndDate() == null || !meeting.getEndDate().after(meeting.getBeginDate())) {
            throw new BusinessException("meeting.exception.wrongTime");
        }
        if (vo.getSystemNowDatetime() == null) {
            vo.setSystemNowDatetime(new Date());
        }
        meeting.setIdIfNew();
        if (meeting.getCreateUser() == null) {
            meeting.setCreateUser(vo.getCurrentUser() != null ? vo.getCurrentUser().getId() : AppContext.currentUserId());
        }
        if (meeting.getCreateDate() == null) {
            meeting.setCreateDate(vo.getSystemNowDatetime());
        }
        if (meeting.getAccountId() == null) {
            meeting.setAccountId(AppContext.currentAccountId());
        }
        if (meeting.getCategory() == null) {
            meeting.setCategory(MeetingConstant.MeetingCategoryEnum.single.key());
        }
        if (meeting.getRecordState() == null) {
            meeting.setRecordState(MeetingConstant.RecordStateEnum.no.key());
        }
        meeting.setUpdateDate(vo.getSystemNowDatetime());
        return meeting;
    }

    /** The meeting that a page's (or a form trigger's) values describe, by the meeting's field names. */
    private static MtMeeting fromParameters(java.util.Map<String, String> values) throws BusinessException {
        MtMeeting meeting = new MtMeeting();
        String id = value(values, "id");
        if (id != null) {
            meeting.setId(Long.valueOf(id));
        }
        meeting.setTitle(value(values, "title"));
        meeting.setConferees(value(values, "conferees"));
        String emcee = value(values, "emceeId");
        meeting.setEmceeId(emcee == null ? null : Long.valueOf(emcee));
        String recorder = value(values, "recorderId");
        meeting.setRecorderId(recorder == null ? null : Long.valueOf(recorder));
        String room = value(values, "roomId");
        meeting.setRoom(room == null ? null : Long.valueOf(room));
        try {
            String begin = value(values, "beginDate");
            String end = value(values, "endDate");
            meeting.setBeginDate(begin == null ? null : com.rentedex.ctp.util.DateUtil.parse(begin));
            meeting.setEndDate(end == null ? null : com.rentedex.ctp.util.DateUtil.parse(end));
        } catch (java.text.ParseException e) {
            throw new BusinessException("meeting.exception.wrongTime");
        }
        return meeting;
    }

    private static String value(java.util.Map<String, String> values, String key) {
        Object value = values.get(key);
        return value == null || String.valueOf(value).trim().isEmpty() ? null : String.valueOf(value);
    }

    /** An affair and a reply for each conferee, the emcee, the recorder and the creator (once each), and the meeting's
     *  reply counts from all its replies (the creator's attends); their ids. */
    private List<Long> sendAffairs(MtMeeting meeting) throws BusinessException {
        List<Long> members = new ArrayList<Long>();
        if (Strings.isNotBlank(meeting.getConferees())) {
            for (Long id : OrgHelper.getMemberIdsByTypeAndId(meeting.getConferees(), orgManager)) {
                addOnce(members, id);
            }
        }
        addOnce(members, meeting.getEmceeId());
        addOnce(members, meeting.getRecorderId());
        addOnce(members, meeting.getCreateUser());
        List<Long> existing = meetingManager.getAffairMemberIdList(meeting.getId());
        List<CtpAffair> affairs = new ArrayList<CtpAffair>();
        List<MtReply> replies = new ArrayList<MtReply>();
        for (Long memberId : members) {
            if (existing.contains(memberId)) {
                continue;
            }
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("objectId", meeting.getId());
            map.put("memberId", memberId);
            map.put("createUser", meeting.getCreateUser());
            map.put("state", StateEnum.col_pending.key());
            map.put("subject", meeting.getTitle());
            map.put("beginDate", meeting.getBeginDate());
            map.put("endDate", meeting.getEndDate());
            map.put("createDate", meeting.getCreateDate());
            map.put("updateDate", meeting.getUpdateDate());
            map.put("bodyType", meeting.getDataFormat());
            map.put("hasAttachments", meeting.isHasAttachments());
            affairs.add(MeetingNewHelper.createNewAffair(map));
            replies.add(MeetingNewHelper.createNewMtReply(map));
        }
        affairManager.saveAffairs(affairs);
        meetingReplyManager.saveMtReplys(replies);
        replies = meetingReplyManager.getReplyByMeetingId(meeting.getId());
        int joinCount = 0;
        int unjoinCount = 0;
        int pendingCount = 0;
        for (MtReply reply : replies) {
            if (reply.getFeedbackFlag().intValue() == MeetingConstant.MeetingReplyFeedbackFlagEnum.attend.key()) {
                joinCount++;
            } else if (reply.getFeedbackFlag().intValue() == MeetingConstant.MeetingReplyFeedbackFlagEnum.unattend.key()) {
                unjoinCount++;
            } else if (reply.getFeedbackFlag().intValue() == MeetingConstant.MeetingReplyFeedbackFlagEnum.pending.key()) {
                pendingCount++;
            }
        }
        meeting.setAllCount(replies.size());
        meeting.setJoinCount(joinCount);
        meeting.setUnjoinCount(unjoinCount);
        meeting.setPendingCount(pendingCount);
        meetingManager.updateReplyNum(meeting);
        return members;
    }

    private static void addOnce(List<Long> members, Long id) {
        if (!MeetingUtil.isIdNull(id) && !members.contains(id)) {
            members.add(id);
        }
    }

    @Override
    public boolean transPublishMeeting(MeetingNewVO vo) throws BusinessException {
        MtMeeting meeting = vo.getMeeting();
        if (meeting == null) {
            return false;
        }
        if (vo.getSystemNowDatetime() == null) {
            vo.setSystemNowDatetime(new Date());
        }
        if (!MeetingHelper.isRoomPass(meeting.getRoomState())) {
            meetingManager.saveOrUpdate(meeting);
            return true;
        }
        MeetingNewHelper.setMeetingState(vo);
        meetingManager.saveOrUpdate(meeting);
        vo.setAffairMemberIdList(meetingManager.getAffairMemberIdList(meeting.getId()));
        meetingManager.saveMeetingScope(meeting);
        if (!MeetingHelper.isFinished(meeting.getState())) {
            meetingQuartzJobManager.createMeetingQuartzJob(vo);
        }
        meetingMessageManager.sendMeetingMessage(vo);
        fireSend(meeting);
        return true;
    }

    @Override
    public boolean transFinishMeeting(MeetingNewVO vo) throws BusinessException {
        MtMeeting meeting = vo.getMeeting();
        if (!MeetingHelper.isFinished(meeting.getState())) {
            meeting.setState(MeetingConstant.MeetingStateEnum.finish.key());
        }
        meetingManager.saveOrUpdate(meeting);
        Map<String, Object> columns = new HashMap<String, Object>();
        columns.put("state", StateEnum.col_done.key());
        affairManager.update(columns, new Object[][] { { "app", ApplicationCategoryEnum.meeting.key() }, { "objectId", meeting.getId() },
                { "state", StateEnum.col_pending.key() } });
        meetingQuartzJobManager.clearQuartzJob(meeting);
        vo.setMeeting(null);
        if (MeetingHelper.isPeriodicity(meeting.getCategory())) {
            vo.setMeeting(meeting);
            transGenerateNextMeeting(vo);
        }
        return true;
    }

    @Override
    public boolean transGenerateNextMeeting(MeetingNewVO vo) throws BusinessException {
        MtMeeting next = meetingPeriodicityManager.getNextMeetingByPeriodicity(vo);
        vo.setMeeting(next);
        if (next == null) {
            return false;
        }
        vo.setMeetingId(next.getId());
        return transSend(vo);
    }

    @Override
    public boolean transSaveAsTemplate(MeetingNewVO vo) throws BusinessException {
        MeetingNewHelper.setTemplateByMeeting(vo);
        meetingTemplateManager.saveOrUpdate(vo.getTemplate());
        return true;
    }

    @Override
    public boolean newSummary(MeetingNewVO vo) throws BusinessException {
        if (vo.getSummary() == null) {
            MeetingNewHelper.setSummaryByMeeting(vo);
        }
        return true;
    }

    @Override
    public boolean transSendSummary(MeetingNewVO vo) throws BusinessException {
        MeetingSummary summary = saveSummary(vo);
        meetingSummaryManager.saveMeetingSummaryScope(vo);
        MtMeeting meeting = meetingManager.getMeetingById(summary.getMeetingId());
        if (meeting != null) {
            meeting.setRecordId(summary.getId());
            meeting.setState(MeetingConstant.MeetingStateEnum.summary.key());
            meetingManager.saveOrUpdate(meeting);
        }
        return true;
    }

    @Override
    public boolean transSaveSummary(MeetingNewVO vo) throws BusinessException {
        vo.setAction("save");
        saveSummary(vo);
        return true;
    }

    private MeetingSummary saveSummary(MeetingNewVO vo) throws BusinessException {
        MeetingNewHelper.setSummaryByVo(vo);
        MeetingSummary summary = vo.getSummary();
        summary.setIdIfNew();
        MeetingNewHelper.setSummaryState(vo);
        meetingSummaryManager.saveOrUpdate(summary);
        return summary;
    }

    public void setMeetingManager(MeetingManager meetingManager) {
        this.meetingManager = meetingManager;
    }

    public void setMeetingReplyManager(MeetingReplyManager meetingReplyManager) {
        this.meetingReplyManager = meetingReplyManager;
    }

    public void setMeetingMessageManager(MeetingMessageManager meetingMessageManager) {
        this.meetingMessageManager = meetingMessageManager;
    }

    public void setMeetingQuartzJobManager(MeetingQuartzJobManager meetingQuartzJobManager) {
        this.meetingQuartzJobManager = meetingQuartzJobManager;
    }

    public void setMeetingPeriodicityManager(MeetingPeriodicityManager meetingPeriodicityManager) {
        this.meetingPeriodicityManager = meetingPeriodicityManager;
    }

    public void setMeetingTemplateManager(MeetingTemplateManager meetingTemplateManager) {
        this.meetingTemplateManager = meetingTemplateManager;
    }

    public void setMeetingSummaryManager(MeetingSummaryManager meetingSummaryManager) {
        this.meetingSummaryManager = meetingSummaryManager;
    }

    public void setAffairManager(AffairManager affairManager) {
        this.affairManager = affairManager;
    }

    public void setOrgManager(OrgManager orgManager) {
        this.orgManager = orgManager;
    }

    public void setMeetingConfereeManager(MeetingConfereeManager meetingConfereeManager) {
        this.meetingConfereeManager = meetingConfereeManager;
    }
}
