/*
 * Runs the meeting life cycle: publishing, finishing early, cancelling, deleting, archiving,
 * inviting more attendees, approving or refusing room requests, and reading meetings and their
 * attendee groups. Each operation reads its inputs from a parameter map or from arguments and
 * loads MtMeeting records through the meeting DAO. It then changes the meeting's state and passes
 * the change on to affairs (one work item per member), replies, messages, quartz jobs, room
 * applications and the app log. When the matching plugin is present, it also updates the full-text
 * index, removes plan links and fires calendar events after commit. The class keeps no state
 * between calls beyond its injected collaborators, and operations call each other: transPassRoom
 * publishes through transPublishMeeting, and getAllTypeMember supplies the impart list that the
 * attendee lists given to calendar events leave out.
 */
package com.rentedex.apps.meeting.manager;

import com.google.common.collect.Lists;
import com.rentedex.apps.doc.api.DocApi;
import com.rentedex.apps.doc.bo.DocResourceBO;
import com.rentedex.apps.index.api.IndexApi;
import com.rentedex.apps.meeting.api.MeetingVideoManager;
import com.rentedex.apps.meeting.bo.MeetingBO;
import com.rentedex.apps.meeting.bo.MtReplyBO;
import com.rentedex.apps.meeting.constants.MeetingConstant;
import com.rentedex.apps.meeting.constants.MeetingUserType;
import com.rentedex.apps.meeting.dao.MeetingDao;
import com.rentedex.apps.meeting.dao.MeetingResourcesDao;
import com.rentedex.apps.meeting.event.MeetingAffairsAssignedEvent;
import com.rentedex.apps.meeting.event.MeetingDeleteEvent;
import com.rentedex.apps.meeting.event.MeetingInviteEvent;
import com.rentedex.apps.meeting.event.MeetingUpdateEvent;
import com.rentedex.apps.meeting.outer.MeetingOuterManager;
import com.rentedex.apps.meeting.po.MeetingPeriodicity;
import com.rentedex.apps.meeting.po.MeetingQrcodeSign;
import com.rentedex.apps.meeting.po.MeetingSummaryScope;
import com.rentedex.apps.meeting.po.MeetingTemplate;
import com.rentedex.apps.meeting.quartz.MeetingQuartzJobManager;
import com.rentedex.apps.meeting.util.MeetingHelper;
import com.rentedex.apps.meeting.util.MeetingNewHelper;
import com.rentedex.apps.meeting.util.MeetingTransHelper;
import com.rentedex.apps.meeting.util.MeetingUtil;
import com.rentedex.apps.meeting.vo.ConfereesConflictVO;
import com.rentedex.apps.meeting.vo.MeetingMemberVO;
import com.rentedex.apps.meeting.vo.MeetingNewVO;
import com.rentedex.apps.meetingroom.manager.MeetingRoomManager;
import com.rentedex.apps.meetingroom.po.MeetingRoom;
import com.rentedex.apps.plan.api.PlanApi;
import com.rentedex.apps.project.api.ProjectApi;
import com.rentedex.apps.project.bo.ProjectBO;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.affair.enums.AffairExtPropEnums;
import com.rentedex.ctp.common.affair.manager.AffairManager;
import com.rentedex.ctp.common.appLog.AppLogAction;
import com.rentedex.ctp.common.appLog.manager.AppLogManager;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.content.affair.constants.StateEnum;
import com.rentedex.ctp.common.content.affair.constants.SubStateEnum;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.po.affair.CtpAffair;
import com.rentedex.ctp.event.EventDispatcher;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.dao.OrgHelper;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.json.JSONUtil;
import com.rentedex.v3x.meeting.domain.MtMeeting;
import com.rentedex.v3x.meeting.domain.MtReply;
import com.rentedex.v3x.meeting.util.DataTransUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Collaborators arrive only through the setters below, and almost none is null-checked before use;
 * projectApi in getProjectNameById is the one exception, so the rest must be wired before any
 * method runs.
 */
public class MeetingManagerImpl implements MeetingManager{

    private static final Log LOGGER = LogFactory.getLog(MeetingManagerImpl.class);

    //~ 注入类 =================================================================
    private MeetingDao                 meetingDao;

    /**
     * Does the publish, next-occurrence generation and finish steps that transPublishMeeting and
     * transCancelMeeting hand a MeetingNewVO to.
     */
    private MeetingNewManager          meetingNewManager;

    /**
     * Holds the per-member reply records whose feedback flags drive the join, unjoin and pending
     * lists and counters.
     */
    private MeetingReplyManager        meetingReplyManager;

    private MeetingTemplateManager     meetingTemplateManager;

    private MeetingPeriodicityManager  meetingPeriodicityManager;

    /**
     * Receives the meeting when it finishes early or is cancelled, so scheduled jobs match the new
     * end date or are removed.
     */
    private MeetingQuartzJobManager    meetingQuartzJobManager;

    private MeetingMessageManager      meetingMessageManager;

    private MeetingRoomManager         meetingRoomManager;

    private MeetingSummaryManager      meetingSummaryManager;

    /**
     * Affairs are the per-member work items of a meeting; they are listed, created, flagged as
     * deleted or physically deleted here depending on the operation.
     */
    private AffairManager			   affairManager;

    private IndexApi                   indexApi;

    private AppLogManager              appLogManager;

    private OrgManager                 orgManager;

    private ProjectApi                 projectApi;

    private PlanApi                    planApi;

    private DocApi                     docApi;

    /**
     * Finds other meetings that clash with a meeting's time, so that newly invited members can be
     * warned.
     */
    private ConfereesConflictManager   confereesConflictManager;

    private MeetingResourcesDao        meetingResourcesDao;

    /**
     * Used only by getMeetingBO to turn a room id into the room's name.
     */
    private MeetingOuterManager        meetingOuterManager;

    /**
     * Supplies the video meeting handler and deletes video meetings on cancel or room refusal.
     */
    private MeetingApplicationHandler  meetingApplicationHandler;

    /**
     * A MeetingManager reference separate from this object; transRefuseRoom reads the meeting
     * through it instead of calling its own getMeetingById.
     */
    private MeetingManager             meetingManager;

    /**
     * Its QR sign records add external signers to the external group in getAllTypeMember.
     */
    private MeetingBarCodeManager      meetingBarCodeManager;

    //~ get set方法 ============================================================

    public void setMeetingDao(MeetingDao meetingDao) {
        // Each setter only stores its argument; nothing is validated or copied.
        this.meetingDao = meetingDao;
    }

    public void setMeetingNewManager(MeetingNewManager meetingNewManager) {
        this.meetingNewManager = meetingNewManager;
    }

    public void setMeetingReplyManager(MeetingReplyManager meetingReplyManager) {
        this.meetingReplyManager = meetingReplyManager;
    }

    public void setMeetingRoomManager(MeetingRoomManager meetingRoomManager) {
        this.meetingRoomManager = meetingRoomManager;
    }

    public void setAffairManager(AffairManager affairManager) {
		this.affairManager = affairManager;
	}

    public void setAppLogManager(AppLogManager appLogManager) {
        this.appLogManager = appLogManager;
    }

    public void setIndexApi(IndexApi indexApi) {
        this.indexApi = indexApi;
    }

    public void setMeetingQuartzJobManager(
            MeetingQuartzJobManager meetingQuartzJobManager) {
        this.meetingQuartzJobManager = meetingQuartzJobManager;
    }

    public void setMeetingMessageManager(
            MeetingMessageManager meetingMessageManager) {
        this.meetingMessageManager = meetingMessageManager;
    }

    public void setMeetingPeriodicityManager(
            MeetingPeriodicityManager meetingPeriodicityManager) {
        this.meetingPeriodicityManager = meetingPeriodicityManager;
    }

    public void setMeetingTemplateManager(
            MeetingTemplateManager meetingTemplateManager) {
        this.meetingTemplateManager = meetingTemplateManager;
    }

    public void setMeetingSummaryManager(MeetingSummaryManager meetingSummaryManager) {
        this.meetingSummaryManager = meetingSummaryManager;
    }

    public void setOrgManager(OrgManager orgManager) {
        this.orgManager = orgManager;
    }

    public void setProjectApi(ProjectApi projectApi) {
		this.projectApi = projectApi;
	}

	public void setPlanApi(PlanApi planApi) {
		this.planApi = planApi;
	}

	public void setDocApi(DocApi docApi) {
		this.docApi = docApi;
	}

	public ConfereesConflictManager getConfereesConflictManager() {
        return confereesConflictManager;
    }

    public void setConfereesConflictManager(ConfereesConflictManager confereesConflictManager) {
        this.confereesConflictManager = confereesConflictManager;
    }

    public MeetingResourcesDao getMeetingResourcesDao() {
        return meetingResourcesDao;
    }

    public void setMeetingResourcesDao(MeetingResourcesDao meetingResourcesDao) {
        this.meetingResourcesDao = meetingResourcesDao;
    }

    public void setMeetingOuterManager(MeetingOuterManager meetingOuterManager) {
        this.meetingOuterManager = meetingOuterManager;
    }


    public void setMeetingApplicationHandler(MeetingApplicationHandler meetingApplicationHandler) {
        this.meetingApplicationHandler = meetingApplicationHandler;
    }

    public void setMeetingManager(MeetingManager meetingManager) {
        this.meetingManager = meetingManager;
    }

    public void setMeetingBarCodeManager(MeetingBarCodeManager meetingBarCodeManager){
        this.meetingBarCodeManager = meetingBarCodeManager;
    }

	//~ 其他 ===================================================================

    /**
     * 发布会议，周期性会议已结束时继续生成下一个会议
     */
    @Override
    public boolean transPublishMeeting(Map<String, Object> parameterMap) throws BusinessException {
        // The map must hold meetingId as Long, status as Integer and systemNowDatetime as Date;
        // any other type fails the cast with ClassCastException.
        Long meetingId = (Long) parameterMap.get("meetingId");
        Integer status = (Integer) parameterMap.get("status");
        MeetingNewVO newVo = new MeetingNewVO();
        newVo.setSystemNowDatetime((Date) parameterMap.get("systemNowDatetime"));
        newVo.setCurrentUser(AppContext.getCurrentUser());
        MtMeeting meeting = null;
        // A meeting object already in the map is used as given, which saves a DAO read; otherwise
        // it is loaded by id.
        if (parameterMap.get("meeting") == null) {
            meeting = getMeetingById(meetingId);
        } else {
            meeting = (MtMeeting) parameterMap.get("meeting");
        }
        // The room approval status goes onto the meeting before publishing, so the publish step
        // already sees the new status.
        meeting.setRoomState(status);
        newVo.setMeetingId(meetingId);
        newVo.setMeeting(meeting);
        // The same object serves as both the new and the old meeting in the VO, because publishing
        // does not edit meeting fields here.
        newVo.setOldMeeting(meeting);
        // When the publish step declines, no next occurrence is generated and the caller gets
        // false.
        if (!meetingNewManager.transPublishMeeting(newVo)) {
            return false;
        }
        //周期性会议已结束时生成下一个会议
        if (MeetingHelper.isPeriodicity(meeting.getCategory()) && MeetingHelper.isFinished(meeting.getState())) {
            meetingNewManager.transGenerateNextMeeting(newVo);
            while (newVo.getMeeting() != null) {
                if (MeetingHelper.isFinished(newVo.getMeeting().getState()) && newVo.getMeeting().getRoomState() == MeetingConstant.RoomAppStateEnum.pass.key()) {
                    meetingNewManager.transFinishMeeting(newVo); // 会议结束
                }
                else {
                    break;
                }
            }
        }
        return true;
    }

    /**
     * 提前结束会议
     */
    @Override
    public boolean transFinishAdvanceMeeting(Map<String, Object> parameterMap) throws BusinessException {
        // Starts true and turns false only when a room is booked and its application is still
        // waiting or was refused; the caller receives this flag, not whether the end date changed.
        boolean isFinishAdvance = true;
        Long meetingId = (Long) parameterMap.get("meetingId");
        // The early finish applies only when the new end lies strictly between the meeting's
        // current begin and end.
        Date endDate = (Date) parameterMap.get("endDatetime");
        MtMeeting bean = getMeetingById(meetingId);
        //如果有申请会议室则需等待会议室申请单审核通过后，进行提前结束操作
        if(!MeetingUtil.isIdNull(bean.getRoom()) && (bean.getRoomState() == MeetingConstant.RoomAppStateEnum.notpass.key() || bean.getRoomState() == MeetingConstant.RoomAppStateEnum.wait.key())) {
            isFinishAdvance = false;
        }
        // Example: for a 9:00–11:00 meeting, 10:00 passes the test, while 11:00 or 8:30 skips
        // everything in this block; the room-application step below can still run.
        if (bean.getBeginDate().before(endDate) && bean.getEndDate().after(endDate) && isFinishAdvance) {
            // The new end date is set on the loaded bean and passed to the quartz manager; this
            // method does not save the bean itself.
            bean.setEndDate(endDate);
            meetingQuartzJobManager.finishAdvanceMeetingJob(bean);
            // The finish message goes to every member who holds an affair on this meeting,
            // whatever state the affair is in.
            List<Long> affairMemberIdList = getAffairMemberIdList(meetingId);
            Map<String, Object> messageMap = new HashMap<String, Object>(16);
            messageMap.put("title", bean.getTitle());
            messageMap.put("meetingId", bean.getId());
            messageMap.put("createUser", bean.getCreateUser());
            messageMap.put("memberIdList", affairMemberIdList);
            meetingMessageManager.sendFinishAdvanceMessage(messageMap);
            // currentUser has to be in the map; it is first read here, after the job and the
            // message have already been issued.
            User currentUser = (User) parameterMap.get("currentUser");
            appLogManager.insertLog(currentUser, Integer.valueOf(2252), new String[] {currentUser.getName(), bean.getTitle()});
            // The calendar update carries the joining and pending attendees with impart members
            // removed, and fires after commit so listeners only see committed data.
            if(AppContext.hasPlugin("timeView")) {
            	 List<Long> joinAndPendingMember = this.getJoinMeetingReplyMapExtImpart(bean.getId(),bean);
                 MeetingBO mVo = DataTransUtil.trans2MeetingBO(bean);
                 mVo.setJoinAndPendingMember(joinAndPendingMember);
                MeetingUpdateEvent event = new MeetingUpdateEvent(this, mVo, currentUser.getId(), new Date());
                EventDispatcher.fireEventAfterCommit(event);
            }
			// 结束视频会议
			if (com.rentedex.ctp.util.Strings.isNotBlank(bean.getVideoMeetingId())
					&& MeetingUtil.hasMeetingVideoPlugin()) {
				// 动态获取视频会议接口
				MeetingVideoManager meetingVideoManager = null;
				// If the video handler cannot be obtained, the error is logged and the video step
				// is skipped rather than aborting the early finish.
				try {
					meetingVideoManager = meetingApplicationHandler.getMeetingVideoHandler();
				} catch (Exception e) {
					LOGGER.error("" + e);
				}
				if (meetingVideoManager != null) {
					// 获取视频会议id
					String videoMeetingId = bean.getVideoMeetingId();
					// 发起人信息
					User createMeetingUser = new User();
					// The video service is called on behalf of the meeting creator, so the
					// creator's id and name are put on a fresh User.
					V3xOrgMember member = orgManager.getMemberById(bean.getCreateUser());
					createMeetingUser.setId(bean.getCreateUser());
					createMeetingUser.setName(member.getName());
					try {
						MeetingBO video_d = new MeetingBO();
						video_d.setVideoMeetingId(videoMeetingId);
						video_d.setCurrentUser(createMeetingUser);// 设置发起人
						video_d.setEndTime(bean.getEndDate().getTime());// 调整结束时间
						// videoMeetingId holds a JSON object; its videoRoomId, videoRoomAppId and
						// videoRoomAppBeginDate keys feed the call below.
						Map<String, Object> ext4Map = JSONUtil.parseJSONString(videoMeetingId, Map.class);
						video_d.setBmAccount((String) ext4Map.get("videoRoomId")); // 视频会议的room id
						video_d.setVideoMeetingRoomAppId((String) ext4Map.get("videoRoomAppId"));
						// 获取视频会议室申请开始时间并转换为Date
						String videoRoomAppBeginDate = (String) ext4Map.get("videoRoomAppBeginDate");
						Date beginDate = DateUtil.parse(videoRoomAppBeginDate);
						// If the new end falls before the video room booking starts, the video
						// meeting is deleted; otherwise it is finished early. Example: a booking
						// that starts at 10:00 with a new end of 9:45 deletes it, while a new end
						// of 10:15 finishes it.
						if (endDate.before(beginDate)) { // 删除会议
							meetingVideoManager.deleteVideoMeeting(video_d);
						} else {
							meetingVideoManager.transFinishAdvanceMeeting(video_d);
						}
					} catch (Exception e) {
						LOGGER.error("提前结束视频会议出错", e);
						// Unlike a failed handler lookup, any error while ending the video meeting
						// is rethrown, so the surrounding transaction sees the failure.
						throw new BusinessException(e.getMessage(), e);
					}
				}
			}
        }
        //申请者点击结束时，提前结束会议室申请单
        if (MeetingConstant.MeetingActionEnum.finishMeeting.name().equals(parameterMap.get("action")) && isFinishAdvance && !MeetingUtil.isIdNull(bean.getRoom()) ) {
            meetingRoomManager.transFinishAdvanceRoomApp(parameterMap);
        }
        return isFinishAdvance;
    }

    /**
     * 取消会议
     */
    @Override
    public boolean transCancelMeeting(Map<String, Object> parameterMap) throws BusinessException {
        //执行条件判断
        User currentUser = (User) parameterMap.get("currentUser");
        // Besides currentUser and meetingId, the map needs isBatch (Boolean) for periodic meetings
        // and may hold content, which is sent as the cancel reason for the room application.
        Long meetingId = (Long) parameterMap.get("meetingId");
        boolean isReleaseNextMeeting = false;
        MtMeeting meeting = null;
        if(parameterMap.get("meeting") != null){
            meeting = (MtMeeting) parameterMap.get("meeting");
        }else{
            meeting = meetingDao.getMeetingById(meetingId);
        }
        MeetingNewVO newVo = new MeetingNewVO();
        // A copy is taken before any field changes so that next-occurrence generation can compare
        // against the meeting as it was.
        newVo.setOldMeeting(MeetingTransHelper.cloneMeeting(meeting));
        // Only the creator can cancel; anyone else gets false and nothing is changed.
        if (meeting.getCreateUser().longValue() != currentUser.getId().longValue()) {
            return false;
        }
        // For meetings past the wait state, replies are deleted first, then affair member ids are
        // collected, the cancel message is sent and only then are the affairs deleted. That order
        // matters because the recipient list comes from the affairs.
        if (!MeetingHelper.isWait(meeting.getState())) {
            meetingReplyManager.deletePhysicalByMeetingId(meetingId); //先物理删除
            List<Long> memberIdList = new ArrayList<Long>();
            List<CtpAffair> affairList = affairManager.getAffairs(meetingId.longValue());
            if (Strings.isNotEmpty(affairList)) {
				for (CtpAffair affair : affairList) {
					memberIdList.add(affair.getMemberId());
				}
            }
            if (Strings.isNotEmpty(memberIdList)) {
                // The message fields are written into the caller's own parameterMap, so the caller
                // sees title, createUser and memberIdList after the call returns.
                parameterMap.put("title", meeting.getTitle());
                parameterMap.put("createUser", meeting.getCreateUser());
                parameterMap.put("memberIdList", memberIdList);
                meetingMessageManager.sendMeetingCancelMessage(parameterMap);
            }
            if (Strings.isNotEmpty(affairList)) {
            	affairManager.deletePhysicalByObjectId(meetingId);
            }
        }
        //解除会议室或周期性会议
        Map<String, Object> roomAppMap = new HashMap<String, Object>();
        if (MeetingHelper.isPeriodicity(meeting.getCategory())) {
            // isBatch is unboxed from the map, so a periodic meeting with no isBatch entry throws
            // NullPointerException here.
            boolean isBatch = (Boolean) parameterMap.get("isBatch");
            // A batch cancel ends the whole periodicity and passes it to the room cancel. A single
            // cancel detaches this meeting from its series and marks that the next occurrence must
            // be generated.
            if (isBatch) {
                Long periodicityId = meeting.getPeriodicityId();
                MeetingPeriodicity periodicity = meetingPeriodicityManager.transCancelPeriodicity(periodicityId);
                roomAppMap.put("isBatch", isBatch);
                roomAppMap.put("periodicity", periodicity);
            } else {
                //去掉周期性会议标志
                meeting.setCategory(MeetingConstant.MeetingCategoryEnum.single.key());
                meeting.setPeriodicityId(null);
                isReleaseNextMeeting = true;
            }
        }
        // This runs after the periodic branch. A periodic meeting cancelled on its own is now
        // single and enters only if it has a room, while a batch cancel always enters because its
        // category is still periodic.
        if (!MeetingUtil.isIdNull(meeting.getRoom()) || MeetingHelper.isPeriodicity(meeting.getCategory())) {
            meeting.setRoom(null);
            meeting.setMeetPlace(null);
            roomAppMap.put("currentUser", currentUser);
            roomAppMap.put("meetingId", meeting.getId());
            roomAppMap.put("cancelContent", parameterMap.get("content"));
            meetingRoomManager.transCancelRoomApp(roomAppMap);
        }
		// 取消视频会议
		if (MeetingConstant.MeetingNatureEnum.video.key().equals(meeting.getMeetingType())) {
			try {
				meetingApplicationHandler.deleteVideoMeeting(meeting);
			} catch (Exception e) {
				LOGGER.error("视频会议删除失败" + e);
				throw new BusinessException(e.getMessage(), e);
			}
		}
        //取消数据联动
        meeting.setVideoMeetingId(null);
        meeting.setMeetingPassword(null);
        meeting.setMeetingType(MeetingConstant.MeetingNatureEnum.normal.key());
        meeting.setState(MeetingConstant.MeetingStateEnum.save.key());
        meetingDao.saveOrUpdate(meeting);

        // Scheduled jobs are cleared after the reset meeting is saved.
        meetingQuartzJobManager.clearQuartzJob(meeting);

        String[] delLogs = new String[2];
        delLogs[0] = currentUser.getName();
        delLogs[1] = meeting.getTitle();
        appLogManager.insertLog(currentUser, AppLogAction.Meeting_notice_repeal, delLogs);
        // A failed index deletion is only logged, so the cancel still succeeds.
        if(AppContext.hasPlugin("index")){
            try {
				indexApi.delete(meetingId, ApplicationCategoryEnum.meeting.getKey());
			} catch (Exception e) {
				LOGGER.error("全文检索删除会议失败"+e);
			}
        }
        // 关联计划信息
        if (AppContext.hasPlugin("plan")) {
            List<Long> idList = new ArrayList<Long>();
            idList.add(meetingId);
            planApi.deletePlanRefRelationsBySourceIds(idList);
            planApi.deletePlanRefRelationsByToIds(idList);
        }
        // 日程删除事件
        if(AppContext.hasPlugin("timeView")) {
            MeetingBO mVo = DataTransUtil.trans2MeetingBO(meeting);
            MeetingDeleteEvent event = new MeetingDeleteEvent(this, mVo, currentUser.getId(), new Date());
            EventDispatcher.fireEventAfterCommit(event);
        }
        //周期性会议生成下一个周期性会议
        if (isReleaseNextMeeting) {
            newVo.setAction("cancel");
            newVo.setMeeting(meeting);
            newVo.setCurrentUser(currentUser);
            newVo.setSystemNowDatetime(DateUtil.currentDate());
            boolean isBatch = (Boolean) parameterMap.get("isBatch");
            newVo.setIsSingleEdit(!isBatch);
            meetingNewManager.transGenerateNextMeeting(newVo);
        }
        return true;
    }


    /**
     * 删除会议
     */
    @Override
    public boolean transDeleteMeeting(Map<String, Object> parameterMap) throws BusinessException {
        //执行条件判断
        User currentUser = (User) parameterMap.get("currentUser");
        // type selects the list the user deleted from; idList holds the chosen meeting ids, and
        // both must be present in the map.
        int type = (Integer) parameterMap.get("type");
        List<Long> idList = (List<Long>) parameterMap.get("idList");
        List<MtMeeting> updateMeetingList = new ArrayList<MtMeeting>();
        List<Long> deleteIdList = new ArrayList<Long>();
        List<String[]> delLogList = new ArrayList<String[]>();
        List<MtMeeting> meetingList = meetingDao.getMeetingListById(idList);
        // A meeting qualifies for record deletion only when it is finished or its room was refused
        // and the current user created it. A log entry is built for every loaded meeting, whether
        // it qualifies or not.
        for (MtMeeting meeting : meetingList) {
            if ((MeetingHelper.isFinished(meeting.getState()) || meeting.getRoomState() == MeetingConstant.RoomAppStateEnum.notpass.key()) && 
            		currentUser.getId().longValue() == meeting.getCreateUser().longValue()) {
                updateMeetingList.add(meeting);
                deleteIdList.add(meeting.getId());
            }
            String[] delLogs = new String[2];
            delLogs[0] = currentUser.getName();
            delLogs[1] = meeting.getTitle();
            delLogList.add(delLogs);
        }
        // The wait list removes every selected id for good. The done list only flags the current
        // user's affairs as deleted. The send list deletes qualifying meeting records. Any other
        // list does both of the last two.
        if (!MeetingHelper.isWaitList(type)) {
            if (MeetingHelper.isDoneList(type)) {
            	 Map<String, Object> setMap = new HashMap<String, Object>();
                 setMap.put("delete", Boolean.TRUE);
        		// The affairs that match the meeting app, the selected ids and the current member
        		// get delete=true; the meeting records stay.
        		affairManager.update(setMap, new Object[][] {{"app",ApplicationCategoryEnum.meeting.key()},{"objectId",idList},{"memberId",currentUser.getId()}});     	
            } else if (MeetingHelper.isSendList(type)) {
                // If no meeting qualifies, the DAO delete is skipped entirely.
                if (Strings.isNotEmpty(updateMeetingList)) {
                	meetingDao.deleteMeeting(deleteIdList);
                }
            } else {
            	 if (Strings.isNotEmpty(updateMeetingList)) {
                 	meetingDao.deleteMeeting(deleteIdList);
                 }
            	 Map<String, Object> setMap = new HashMap<String, Object>();
                 setMap.put("delete", Boolean.TRUE);
         		affairManager.update(setMap, new Object[][] {{"app",ApplicationCategoryEnum.meeting.key()},{"objectId",idList},{"memberId",currentUser.getId()}});  
            }
        }else {//待开列表
            //彻底删除待开列表
            meetingDao.deletePhysical(idList);
            for (Long objectId : idList) {
            	affairManager.deletePhysicalByObjectId(objectId);
                meetingResourcesDao.deleteMeetingResources(objectId);
            }
            meetingReplyManager.deletePhysicalByMeetingIds(idList);
            if (AppContext.hasPlugin("index")) {
				try {
					indexApi.delete(idList, ApplicationCategoryEnum.meeting.getKey());
				} catch (Exception e) {
					LOGGER.error("全文检索删除会议失败" + e);
				}
            }
            // 关联计划信息
            if (AppContext.hasPlugin("plan")) {
                planApi.deletePlanRefRelationsBySourceIds(idList);
                planApi.deletePlanRefRelationsByToIds(idList);
            }
        }
        // The log covers every loaded meeting, including those that were not deleted.
        appLogManager.insertLogs(currentUser, AppLogAction.Meeting_notice_delete, delLogList);
        // 删除事件
        if(AppContext.hasPlugin("timeView")) {
            for(MtMeeting meeting : updateMeetingList){
                MeetingBO mVo = DataTransUtil.trans2MeetingBO(meeting);
                MeetingDeleteEvent event = new MeetingDeleteEvent(this, mVo, currentUser.getId(), new Date());
                EventDispatcher.fireEventAfterCommit(event);
            }
        }
        return true;
    }

    /**
     * 归档操作
     * 会议状态变成归档，记录日志，删除索引
     */
    @Override
    public void transPigeonhole(Map<String, Object> parameterMap) throws BusinessException {
        User currentUser = (User) parameterMap.get("currentUser");
        // folderIdList is read by the same index as the loaded meeting list, so entry i must be
        // the archive document for meeting i and the list must be at least as long as the meetings
        // found.
        List<Long> folderIdList = (List<Long>) parameterMap.get("folderIdList");
        List<Long> meetingIdList = (List<Long>) parameterMap.get("meetingIdList");
        List<MtMeeting> meetingList = getMeetingList(meetingIdList);
        if (Strings.isNotEmpty(meetingList)) {
            List<String[]> delLogList = new ArrayList<String[]>();
            for (int i = 0; i < meetingList.size(); i++) {
            	// The third log field is the name of the parent folder of the archived document
            	// resource.
            	DocResourceBO res= docApi.getDocResource(folderIdList.get(i));
                String forderName = docApi.getDocResourceName(res.getParentFrId());
                String[] delLogs = new String[3];
                delLogs[0] = currentUser.getName();
                delLogs[1] = meetingList.get(i).getTitle();
                delLogs[2] = forderName;
                delLogList.add(delLogs);
            }
            // The state change covers every id in meetingIdList and happens after the log data is
            // built; with no meetings found, nothing is updated or logged.
            meetingDao.updateMeetingState(meetingIdList, MeetingConstant.MeetingStateEnum.pigeonhole.key());
            appLogManager.insertLogs(currentUser, AppLogAction.Meeting_Document, delLogList);
            // 删除索引
            if (AppContext.hasPlugin("index")) {
                // Unlike cancel and delete, an index failure here is not caught and propagates to
                // the caller.
                indexApi.delete(meetingIdList, ApplicationCategoryEnum.meeting.key());
            }
        }
    }

    /**
     * 会议邀请
     */
    @Override
    public String transInviteConferees(Long id, String addConferees) throws BusinessException {
        // Returns "true" on success or a localized error text for rejected invites; any exception
        // becomes a BusinessException with the generic invite error.
        try {
            User currentUser = AppContext.getCurrentUser();
            MtMeeting meeting = getMeetingById(id);
            //执行条件判断
            if (meeting == null || MeetingHelper.isWait(meeting.getState())) {
                return ResourceUtil.getString("meeting.invite.error.noMeeting");
            } else if (MeetingHelper.isFinished(meeting.getState())) {
                return ResourceUtil.getString("meeting.invite.error.finish");
            }

            List<Long> affairMemberIdList = new ArrayList<Long>();
            List<CtpAffair> affairList = affairManager.getAffairs(ApplicationCategoryEnum.meeting, id);
            if (Strings.isNotEmpty(affairList)) {
                for (CtpAffair affair : affairList) {
                    affairMemberIdList.add(affair.getMemberId());
                }
            }
            StringBuilder newAddConferees = new StringBuilder();
            List<Long> newAddConfereeIdList = new ArrayList<Long>();
            List<Long> messageConfereeIdlist = new ArrayList<Long>();
            // Only ids with no existing affair count as new. Example: affairs exist for 1 and 2,
            // and addConferees resolves to 1 and 3, so only 3 is added, as "Member|3".
            List<Long> confereeIdList = MeetingUtil.getOrgIdList(addConferees);
            for (Long confereeId : confereeIdList) {
                if (!affairMemberIdList.contains(confereeId)) {
                	// A comma goes in only between entries, so the built string never starts with
                	// a separator.
                	if (Strings.isNotBlank(newAddConferees.toString()))
                		newAddConferees.append(",");
                	newAddConferees.append("Member|"+confereeId);
                    newAddConfereeIdList.add(confereeId);
                    messageConfereeIdlist.add(confereeId);
                }
            }
            // 更新会议相关联数据
            if (null != newAddConferees && 0 != newAddConferees.length()) {
            	// New entries are appended to the stored conferee list; the existing text is kept
            	// as is.
            	meeting.setConferees(meeting.getConferees() + "," +newAddConferees.toString());
            }
            // The limit check comes after the count is raised but before saving. Example: 1995
            // existing plus 6 new gives 2001, so the error text is returned and nothing is saved.
            meeting.setAllCount(meeting.getAllCount() + newAddConfereeIdList.size());
            if (meeting.getAllCount() > 2000) {
                return ResourceUtil.getString("meeting.send.error.tooMuchPeople");
            }
            saveOrUpdate(meeting);
            Map<String, Object> affairExtParam = new HashMap<String, Object>();
            affairExtParam.put(AffairExtPropEnums.meeting_emcee.name(), MeetingNewHelper.getOrgMemberName(orgManager, meeting.getEmceeId()));
            affairExtParam.put(AffairExtPropEnums.meeting_emcee_id.name(), meeting.getEmceeId());
            affairExtParam.put(AffairExtPropEnums.meeting_videoConf.name(), meeting.getMeetingType());
            affairExtParam.put(AffairExtPropEnums.meeting_place.name(), MeetingNewHelper.getMeetingPlaceName(meetingRoomManager, meeting.getRoom(), meeting.getMeetPlace()));
            // New affairs are pending while the meeting's state is in the pending state list and
            // done otherwise.
            Integer state = StateEnum.col_pending.key();
            if(!MeetingHelper.getMeetingPendingStateList().contains(meeting.getState())){
                state = StateEnum.col_done.key();
            }

            // 拼装affair、mtReply
            Map<String, Object> affairMap = new HashMap<String, Object>();
            affairMap.put("objectId", meeting.getId());
            affairMap.put("state", state);
            affairMap.put("createUser", meeting.getCreateUser());
            affairMap.put("subject", meeting.getTitle());
            affairMap.put("beginDate", meeting.getBeginDate());
            affairMap.put("endDate", meeting.getEndDate());
            affairMap.put("createDate", meeting.getCreateDate());
            affairMap.put("updateDate", meeting.getUpdateDate());
            affairMap.put("bodyType", meeting.getDataFormat());
            affairMap.put("affairExtParam", affairExtParam);
            affairMap.put("hasAttachments", meeting.isHasAttachments());
            List<CtpAffair> addAffairList = new ArrayList<CtpAffair>();
            List<MtReply> replyList = new ArrayList<MtReply>();
            for (Long memberId : newAddConfereeIdList) {
				affairMap.put("memberId", memberId);
				affairMap.put("inform", "");
				addAffairList.add(MeetingNewHelper.createNewAffair(affairMap));
				replyList.add(MeetingNewHelper.createNewMtReply(affairMap));
            }
            if(Strings.isNotEmpty(addAffairList)){
            	affairManager.saveAffairs(addAffairList);
            	//生成待办
            	 MeetingAffairsAssignedEvent event = new MeetingAffairsAssignedEvent(this);
                 event.setAffairs(addAffairList);
                 EventDispatcher.fireEventAfterCommit(event);
            }
            if(Strings.isNotEmpty(replyList)){
                meetingReplyManager.saveMtReplys(replyList);
            }

            // The invite message and the conflict warnings go only to newly added members, not to
            // everyone on the meeting.
            meetingMessageManager.sendInviteMessage(meeting, currentUser, messageConfereeIdlist);
            //会议冲突
            List<ConfereesConflictVO> confereesConflictVoList = confereesConflictManager.findConflictVOListForMessage(meeting);
            if (confereesConflictVoList.size() > 0) {
                for (ConfereesConflictVO confereesConflictVo : confereesConflictVoList) {
                    if (messageConfereeIdlist.contains(confereesConflictVo.getId())) {
                        Map<String, Object> messageMap = new HashMap<String, Object>();
                        messageMap.put("memberId", confereesConflictVo.getId());
                        messageMap.put("createUser", meeting.getCreateUser());
                        messageMap.put("meetingId", meeting.getId());
                        messageMap.put("title", meeting.getTitle());
                        messageMap.put("title1", confereesConflictVo.getMtTitle());
                        meetingMessageManager.sendconfereesConflictMessage(messageMap);
                    }
                }
            }
            // The index update has no catch of its own, so a failure there turns the whole invite
            // into the generic BusinessException.
            if(AppContext.hasPlugin("index")){
                indexApi.update(meeting.getId(), ApplicationCategoryEnum.meeting.key());
            }
            // 更新日程
            if(AppContext.hasPlugin("timeView")) {
                 List<Long> joinAndPendingMember = this.getJoinMeetingReplyMapExtImpart(meeting.getId(), meeting);
               MeetingBO mVo = DataTransUtil.trans2MeetingBO(meeting);
                mVo.setJoinAndPendingMember(joinAndPendingMember);
                MeetingInviteEvent event = new MeetingInviteEvent(this, mVo, meeting.getCreateUser(), new Date());
                EventDispatcher.fireEventAfterCommit(event);
            }
        } catch (Exception e) {
            LOGGER.error("邀请人员出错", e);
            throw new BusinessException(ResourceUtil.getString("meeting.invite.error"), e);
        }
        return "true";
    }

    /**
     * 通过审核
     */
    @Override
    public boolean transPassRoom(List<Long> meetingIdList) throws BusinessException {
        // A null or empty list does nothing and still returns true.
        if (Strings.isNotEmpty(meetingIdList)) {
            // One timestamp is shared by every meeting published in this call.
            Date systemNowDatetime = DateUtil.currentDate();
            Map<Long, MtMeeting> meetingMap = getMeetingMap(meetingIdList);
            for (Long meetingId : meetingIdList) {
                MtMeeting meeting = meetingMap.get(meetingId);
                // Only meetings with a room whose application is waiting or refused are published
                // with status pass; the DAO call after the loop still covers every id in the list.
                if (meeting != null && meeting.getRoom() != null
                        && (meeting.getRoomState() == MeetingConstant.RoomAppStateEnum.wait.key() 
                        || meeting.getRoomState() == MeetingConstant.RoomAppStateEnum.notpass.key())) {
                    Map<String, Object> parameterMap = new HashMap<String, Object>();
                    parameterMap.put("meetingId", meetingId);
                    parameterMap.put("status", MeetingConstant.RoomAppStateEnum.pass.key());
                    parameterMap.put("systemNowDatetime", systemNowDatetime);
                    transPublishMeeting(parameterMap);
                }
            }
            meetingDao.passMeetingRoomInfo(meetingIdList);
        }
        return true;
    }

    /**
     * 拒绝会议室申请
     */
    @Override
    public void transRefuseRoom(Long meetingId, Map<String, Object> parameterMap) throws BusinessException {
        // The refusal is recorded first. Video deletion after it is a best-effort step whose
        // errors are logged and swallowed, so the refusal stands.
        transRefuseRoom(MeetingUtil.getIdList(meetingId));
        //删除视频会议
        if (MeetingUtil.hasMeetingVideoPlugin()) {
            try {
                MtMeeting meeting = meetingManager.getMeetingById(meetingId);
                if (null != meeting && MeetingConstant.MeetingNatureEnum.video.key().equals(meeting.getMeetingType())) {
                    meetingApplicationHandler.deleteVideoMeeting(meeting);
                }
            } catch (Exception e) {
                LOGGER.error("", e);
            }
        }
    }

    @Override
    public void transRefuseRoom(List<Long> meetingIdList) throws BusinessException {
        // A null or empty list skips the DAO call.
        if (Strings.isNotEmpty(meetingIdList)) {
            meetingDao.refuseMeetingRoomInfo(meetingIdList);
        }
    }

    @Override
    public void transClearSummary(List<Long> meetingIdList) throws BusinessException {
        if (Strings.isNotEmpty(meetingIdList)) {
            // A null or empty list skips the DAO call.
            meetingDao.clearMeetingSummaryInfo(meetingIdList);
        }
    }
    
    /**
     * 保存会议信息
     */
    @Override
    public void saveOrUpdate(MtMeeting meeting) throws BusinessException {
        meetingDao.saveOrUpdate(meeting);
    }

    /**
     * 保存会议信息
     */
    @Override
    public void save(MtMeeting meeting) throws BusinessException {
        meetingDao.save(meeting);
    }

    /**
     * 更新会议信息
     */
    @Override
    public void update(MtMeeting meeting) throws BusinessException {
        meetingDao.update(meeting);
    }


    /**
     * 更新会议回执数量
     */
    @Override
    public void updateReplyNum(MtMeeting meeting) throws BusinessException {
        meetingDao.updateReplyNum(meeting);
    }

    /**
     * 根据id获取会议信息
     */
    @Override
    public MtMeeting getMeetingById(Long meetingId) throws BusinessException {
        // Delegates with loadAll set to false.
        return getMeetingById(meetingId, false);
    }

    /**
     * 根据id获取会议主要字段信息
     */
    @Override
	public MtMeeting getMeetingMainFieldsById(Long meetingId) throws BusinessException {
        return meetingDao.getMeetingMainFieldsById(meetingId);
    }
    
    /**
     * 根据id获取会议信息
     */
    @Override
    public MtMeeting getMeetingById(Long meetingId, boolean loadAll) throws BusinessException {
        MtMeeting meeting = meetingDao.getMeetingById(meetingId);
        return meeting;
    }

    /**
     * 根据id获取会议模版
     */
    @Override
    public MeetingTemplate getTemplateById(Long templateId) throws BusinessException {
        return meetingTemplateManager.getTemplateById(templateId);
    }

    /**
     * 根据id获取项目名称
     */
    @Override
    public String getProjectNameById(Long projectId) throws BusinessException {
        // Returns an empty string when the project API is not wired, the id counts as null or the
        // project is not found.
        if (projectApi != null && !MeetingUtil.isIdNull(projectId)) {
            ProjectBO project = projectApi.getProject(projectId);
            if (project != null) {
                return project.getProjectName();
            }
        }
        return "";
    }

    /**
     * 根据会议idList获取所有会议
     */
    @Override
    public List<MtMeeting> getMeetingList(List<Long> meetingIdList) throws BusinessException {
        // Never returns null; an empty or null id list gives an empty list without a DAO call.
        List<MtMeeting> meetingList = new ArrayList<MtMeeting>();
        if (Strings.isNotEmpty(meetingIdList)) {
            meetingList = meetingDao.getMeetingListById(meetingIdList);
        }
        return meetingList;
    }

    /**
     * 根据会议idList获取id为key的所有会议
     */
    @Override
    public Map<Long, MtMeeting> getMeetingMap(List<Long> meetingIdList) throws BusinessException {
        Map<Long, MtMeeting> meetingMap = new HashMap<Long, MtMeeting>();
        if (Strings.isNotEmpty(meetingIdList)) {
            List<MtMeeting> list = meetingDao.getMeetingListById(meetingIdList);
            // Repeated ids collapse to one key, and ids the DAO does not find are simply absent.
            for (MtMeeting po : list) {
                meetingMap.put(po.getId(), po);
            }
        }
        return meetingMap;
    }
    
    @Override
    public List<MtMeeting> getMeetingListByPeriodicity(Long periodicityId) throws BusinessException {
        return meetingDao.getMeetingListByPeriodicity(periodicityId);
    }

    /**
     * 根据idList获取id为key的名称，包含会议、会议模版
     */
    @Override
    public Map<Long, String> getMeetingNameMap(List<Long> meetingIdList, List<Long> templateIdList) throws BusinessException {
        // Meeting and template titles share one map; since templates are added second, a template
        // id equal to a meeting id overwrites that meeting's title.
        Map<Long, String> meetingNameMap = new HashMap<Long, String>();
        if (Strings.isNotEmpty(meetingIdList)) {
            Map<Long, MtMeeting> meetingMap = getMeetingMap(meetingIdList);
            for (Long meetingId : meetingMap.keySet()) {
                meetingNameMap.put(meetingId, meetingMap.get(meetingId).getTitle());
            }
        }
        if (Strings.isNotEmpty(templateIdList)) {
            Map<Long, MeetingTemplate> templateMap = meetingTemplateManager.getTemplateMap(templateIdList);
            for (Long templateId : templateMap.keySet()) {
                meetingNameMap.put(templateId, templateMap.get(templateId).getTitle());
            }
        }
        return meetingNameMap;
    }

    /**
     *根据会议idList获取该会议所有正式成员idList
     */
    @Override
    public Map<Long, List<Long>> getAffairMemberMap(List<Long> objectIdList) throws BusinessException {
        Map<Long, List<Long>> affairMemberIdMap = new HashMap<Long, List<Long>>();
        List<CtpAffair> affairList = meetingDao.getAffairListByObjectId(objectIdList);
        if (Strings.isNotEmpty(affairList)) {
            for (CtpAffair affair : affairList) {
                // Affairs are grouped by meeting id. Meetings without affairs get no key, and a
                // member with several affairs on one meeting appears several times.
                if (affairMemberIdMap.get(affair.getObjectId()) == null) {
                    affairMemberIdMap.put(affair.getObjectId(), new ArrayList<Long>());
                }
                affairMemberIdMap.get(affair.getObjectId()).add(affair.getMemberId());
            }
        }
        return affairMemberIdMap;
    }

    /**
     * 根据会议id获取参加会议人员情况
     */
    @Override
    public Map<String, List<CtpAffair>> getJoinMeetingMap(Long meetingId) throws BusinessException {
        Map<String, List<CtpAffair>> affairMap = new HashMap<String, List<CtpAffair>>();
        List<CtpAffair> joinList = new ArrayList<CtpAffair>();
        List<CtpAffair> notJoinList = new ArrayList<CtpAffair>();
        List<CtpAffair> waitJoinList = new ArrayList<CtpAffair>();
        List<CtpAffair> allList = new ArrayList<CtpAffair>();
        List<MtReply> mtReplyList = meetingReplyManager.getReplyByMeetingId(meetingId);
        // Impart members are left out of every list, including allList.
        List<Long> impartIds = this.getAllTypeMember(meetingId, null).getImpart();//获取知会人员
        if (mtReplyList != null) {
            for (MtReply reply : mtReplyList) {
                //过滤知会人员
                if (impartIds.contains(reply.getUserId())) {
                    continue;
                }
                CtpAffair affair = new CtpAffair();
                affair.setMemberId(reply.getUserId());
                // An attend flag gives the join sub-state and an unattend flag the unJoin
                // sub-state. A pending flag goes to the wait list with the pause sub-state, and
                // any other value goes to the wait list with no sub-state set.
                if (reply.getFeedbackFlag().intValue() == MeetingConstant.MeetingReplyFeedbackFlagEnum.attend.key()) {
                    affair.setSubState(SubStateEnum.meeting_pending_join.key());
                    joinList.add(affair);
                } else if (reply.getFeedbackFlag().intValue() == MeetingConstant.MeetingReplyFeedbackFlagEnum.unattend.key()) {
                    affair.setSubState(SubStateEnum.meeting_pending_unJoin.key());
                    notJoinList.add(affair);
                } else if (reply.getFeedbackFlag().intValue() == MeetingConstant.MeetingReplyFeedbackFlagEnum.pending.key()) {
                	affair.setSubState(SubStateEnum.meeting_pending_pause.key());
                	waitJoinList.add(affair);
                } else {
                    waitJoinList.add(affair);
                }
                allList.add(affair);
            }
        }
        affairMap.put("joinList", joinList);
        affairMap.put("notJoinList", notJoinList);
        affairMap.put("waitJoinList", waitJoinList);
        affairMap.put("allList", allList);
        return affairMap;
    }

    /**
     * 根据会议id获取参加会议人员情况
     */
    @Override
    public List<Long> getJoinMeetingReplyMap(Long meetingId) throws BusinessException {
        List<Long> joinAndPendingMember = new ArrayList<Long>();
        // A null id gives an empty list without reading replies.
        if (null == meetingId) {
            return joinAndPendingMember;
        }
        List<MtReply> mtReplyList = meetingReplyManager.getReplyByMeetingId(meetingId);
        if (mtReplyList != null) {
            for (MtReply reply : mtReplyList) {
                // Replies with a null flag are skipped, and every flag except unattend counts, so
                // pending members are included.
                if (reply.getFeedbackFlag() != null && !reply.getFeedbackFlag().equals(MeetingConstant.MeetingReplyFeedbackFlagEnum.unattend.key())) {
                    joinAndPendingMember.add(reply.getUserId());
                }
            }
        }
        return joinAndPendingMember;
    }

    /**
     * 根据会议id获取参加会议人员情况(不含知会人员)
     */
    @Override
    public List<Long> getJoinMeetingReplyMapExtImpart(Long meetingId,MtMeeting meeting) throws BusinessException {
        List<Long> joinAndPendingMember = new ArrayList<Long>();
        // Passing the meeting lets getAllTypeMember skip its own reload; removeAll drops every
        // occurrence of each impart id.
        joinAndPendingMember.addAll(getJoinMeetingReplyMap(meetingId));
        joinAndPendingMember.removeAll(getAllTypeMember(meetingId,meeting).getImpart());//过滤知会人员
        return joinAndPendingMember;
    }

    /**
     * 根据会议id获取所有人员idList
     */
    @Override
    public List<Long> getAffairMemberIdList(Long meetingId) throws BusinessException {
        List<Long> affairMemberIdList = new ArrayList<Long>();
        // One id per affair, so a member with several affairs appears several times; the list
        // comes back in the order the affair manager returns.
        List<CtpAffair> affairList = affairManager.getAffairs(meetingId.longValue());
        for (CtpAffair affair : affairList) {
            affairMemberIdList.add(affair.getMemberId());
        }
        return affairMemberIdList;
    }

    /**
     * 根据会议id获取参加会议人员
     */
    @Override
    public List<Long> getAffairJoinMemberIdList(Long meetingId) throws BusinessException {
        List<Long> affairMemberIdList = new ArrayList<Long>();
        List<CtpAffair> affairList = affairManager.getAffairs(meetingId.longValue());
        if (Strings.isNotEmpty(affairList)) {
			for (CtpAffair affair : affairList) {
				// Keeps every affair whose state is not mt_unAttend, including pending and done
				// ones.
				if (affair.getState().intValue() != StateEnum.mt_unAttend.key()) {
					affairMemberIdList.add(affair.getMemberId());
				}
			}
		}
        return affairMemberIdList;
    }

    /**
     * 获取所有会议的人员事项
     */
    @Override
    public List<CtpAffair> getAffairListByObjectId(List<Long> objectIdList) throws BusinessException {
        return meetingDao.getAffairListByObjectId(objectIdList);
    }

    /**
     * 彻底删除人员事项
     */
    @Override
    public void deleteAffairPhysical(List<Long> objectIdList) throws BusinessException {
        meetingDao.deleteAffairPhysical(objectIdList);
    }

    /**
     * 修改人员事项的会议id
     */
    @Override
    public void updateAffairObjectId(Long objectId, Long oldObjectId) throws BusinessException {
        // Nothing happens when either id is null or both are the same.
        if (oldObjectId != null && objectId != null && objectId.longValue() != oldObjectId.longValue()) {
            meetingDao.updateAffairObjectId(objectId, oldObjectId);
        }
    }

    /**
     * 保存会议关联范围
     */
    @Override
    public List<Long> saveMeetingScope(MtMeeting meeting, List<Long> memberIdList) throws BusinessException {
        // Scope rows are added in a fixed order with sort numbered from 1: emcee, recorder, then
        // affair members (impart for the inform policy, meeting otherwise), then the creator. Each
        // person gets at most one row, and people already in memberIdList get none. Example: emcee
        // 5, recorder 5, affairs for 5 and 7 (inform) and creator 9 give rows 5 emcee/1, 7
        // impart/2 and 9 creater/3.
        Integer sort = 1;
        List<MeetingSummaryScope> scopeList = new ArrayList<MeetingSummaryScope>();
        // memberIdList is the caller's list and is changed in place; the same list, now extended,
        // is returned.
        if (!MeetingUtil.isIdNull(meeting.getEmceeId()) && !memberIdList.contains(meeting.getEmceeId())) {
			memberIdList.add(meeting.getEmceeId());
			scopeList.add(MeetingTransHelper.getNewSummaryScope(meeting.getId(), MeetingConstant.SummaryBusinessTypeEnum.emcee.key(), meeting.getEmceeId(), sort++));
        }
        if (!MeetingUtil.isIdNull(meeting.getRecorderId()) && !memberIdList.contains(meeting.getRecorderId())) {
			memberIdList.add(meeting.getRecorderId());
			scopeList.add(MeetingTransHelper.getNewSummaryScope(meeting.getId(), MeetingConstant.SummaryBusinessTypeEnum.recorder.key(), meeting.getRecorderId(), sort++));
        }
        List<CtpAffair> affairList = affairManager.getAffairs(meeting.getId().longValue());
        if (Strings.isNotEmpty(affairList)) {
			for (CtpAffair affair : affairList) {
				if (!memberIdList.contains(affair.getMemberId())) {
					memberIdList.add(affair.getMemberId());
					if ("inform".equals(affair.getNodePolicy())) {
						scopeList.add(MeetingTransHelper.getNewSummaryScope(meeting.getId(), MeetingConstant.SummaryBusinessTypeEnum.impart.key(), affair.getMemberId(), sort++));
					} else {
						scopeList.add(MeetingTransHelper.getNewSummaryScope(meeting.getId(), MeetingConstant.SummaryBusinessTypeEnum.meeting.key(), affair.getMemberId(), sort++));
					}
				}
			}
        }
        if (!memberIdList.contains(meeting.getCreateUser())) {
			memberIdList.add(meeting.getCreateUser());
			scopeList.add(MeetingTransHelper.getNewSummaryScope(meeting.getId(), MeetingConstant.SummaryBusinessTypeEnum.creater.key(), meeting.getCreateUser(), sort++));
        }
        meetingSummaryManager.saveScope(scopeList);
        return memberIdList;
    }

    /**
     * 保存会议关联范围
     */
    @Override
    public List<Long> saveMeetingScope(MtMeeting meeting) throws BusinessException {
        // Starting from an empty list means every person found gets a scope row.
        return saveMeetingScope(meeting, new ArrayList<Long>());
    }

    /**
     * 获取会议所有与会人员，按与会人范围展开为具体人员
     */
    @Override
    @SuppressWarnings("unchecked")
	public List<MtReply> getAllMeetingPersonByMId(Long meetingId) throws BusinessException {
        List<MtReply> replyList = new ArrayList<MtReply>();
        MtMeeting meeting = getMeetingById(meetingId);
        // The conferee string is expanded into member ids; the replies built here carry only the
        // meeting and user ids and are not saved.
        List<Long> list = OrgHelper.getMemberIdsByTypeAndId(meeting.getConferees(), orgManager); 
        MtReply mtReply = null;
        for (Long conferees : list) {
            mtReply = new MtReply();
            mtReply.setMeetingId(meetingId);
            mtReply.setUserId(conferees);
            replyList.add(mtReply);
        }
        return replyList;
    }

    /**
     * 会议所有人员分类
     */
    @Override
	@SuppressWarnings("unchecked")
	public MeetingMemberVO getAllTypeMember(Long meetingId,MtMeeting meeting) throws BusinessException {
        MeetingMemberVO vo = new MeetingMemberVO();
        // With neither a usable id nor a meeting, an empty VO is returned.
        if (MeetingUtil.isIdNull(meetingId) && meeting == null) {
            return vo;
        }
        List<Long> sender     = new ArrayList();
        List<Long> emcee      = new ArrayList();
        List<Long> recorder   = new ArrayList();
        List<Long> conferees  = new ArrayList();
        List<Long> impart     = new ArrayList();
        List<Long> leader     = new ArrayList();
        List<Long> external   = new ArrayList();
        //赋值人员信息，供显示
        List<V3xOrgMember> senderMembers = new ArrayList();
        List<V3xOrgMember> emceeMembers = new ArrayList();
        List<V3xOrgMember> recorderMembers = new ArrayList();
        List<V3xOrgMember> leaderMembers = new ArrayList();
        List<V3xOrgMember> confereesMembers = new ArrayList();
        List<V3xOrgMember> impartMembers = new ArrayList();
        List<V3xOrgMember> externalMembers = new ArrayList();
        if (meeting == null) {
            meeting = getMeetingById(meetingId);
        }
        // added records who already has a group, which gives the order of precedence: emcee and
        // recorder, then conferees, impart, leaders. The sender is never added to it, so the
        // creator can also appear in another group.
        List<Long> added = new ArrayList();
        sender.add(meeting.getCreateUser());
        senderMembers.add(orgManager.getMemberById(meeting.getCreateUser()));
        if (!MeetingUtil.isIdNull(meeting.getEmceeId())) {
            emcee.add(meeting.getEmceeId());
            emceeMembers.add(orgManager.getMemberById(meeting.getEmceeId()));
            added.addAll(emcee);
        }
        if (!MeetingUtil.isIdNull(meeting.getRecorderId())) {
			recorder.add(meeting.getRecorderId());
			recorderMembers.add(orgManager.getMemberById(meeting.getRecorderId()));
			added.addAll(recorder);
		}
        // Conferees are stored as comma-separated "Type|id" pairs, and each pair is expanded into
        // its members.
        String[] confereeArr = meeting.getConferees().split(",");
        for (String conferee : confereeArr) {
            // The separator is written as a character class because a bare "|" in a regular
            // expression is alternation and would split between every character; entries without
            // an id part are skipped.
            String[] data = conferee.split("[|]");
            if(data != null && data.length > 1){
                List<V3xOrgMember> memberList = orgManager.getMembersByType(data[0], Long.valueOf(data[1]));
                for (V3xOrgMember member : memberList) {
                    if (!added.contains(member.getId()) && !conferees.contains(member.getId()) &&!MeetingUtil.isIdNull(member.getId())) {
                        conferees.add(member.getId());
                        confereesMembers.add(member);
                    }
                }
            }
        }
        added.addAll(conferees);
        if (Strings.isNotEmpty(meeting.getImpart())) {
            String[] impartAtt = meeting.getImpart().split(",");
            for (String s : impartAtt) {
                String[] data = s.split("[|]");
                if(data != null && data.length > 1){
                    List<V3xOrgMember> memberList = orgManager.getMembersByType(data[0], Long.valueOf(data[1]));
                    for (V3xOrgMember member : memberList) {
                        if (!MeetingUtil.isIdNull(member.getId()) && !added.contains(member.getId()) && !impart.contains(member.getId())) {
                            impart.add(member.getId());
                            impartMembers.add(member);
                        }
                    }
                }   
            }
        }
        added.addAll(impart);
        if (Strings.isNotEmpty(meeting.getLeader())) {
            String[] leaderArr = meeting.getLeader().split(",");
            for(String s : leaderArr){
                String[] data = s.split("[|]");
                if(data != null && data.length > 1){
                    // Leader entries are used as member ids directly, and the type part is
                    // ignored; for example "Member|42" gives 42.
                    Long l_leader = Long.valueOf(data[1]);
                    if (!MeetingUtil.isIdNull(l_leader) && !added.contains(l_leader) && !leader.contains(l_leader)) {
                        leader.add(l_leader);
                        leaderMembers.add(orgManager.getMemberById(l_leader));
                    }
                }
            }
        }
        added.addAll(leader);
        	// External members come from replies whose user type is external or outer and are not
        	// checked against added; QR sign records below add only external signers not yet
        	// listed.
        	List<MtReply> allReply = meetingReplyManager.getReplyByMeetingId(meetingId);
        	for (MtReply reply : allReply) {
        		if(MeetingUserType.isExternalOrOuter(reply.getUserType())){//签到签离外部获取外部人员
        			V3xOrgMember member = orgManager.getMemberById(reply.getUserId());
        			external.add(member.getId());
        			externalMembers.add(member); 
        		}
        	}
        	List<MeetingQrcodeSign> qrcodeSignList = meetingBarCodeManager.findQrSignByMeetingId(meetingId);
        	for (MeetingQrcodeSign qrcodeSign : qrcodeSignList) {
        		if(MeetingUserType.isExternalOrOuter(qrcodeSign.getUserType())){//签到签离外部获取外部人员
        			if(!external.contains(qrcodeSign.getMemberId())){
        				V3xOrgMember member = orgManager.getMemberById(qrcodeSign.getMemberId());
            			external.add(member.getId());
            			externalMembers.add(member);
        			}
        		}
        	}
        // Each id list and its member list are filled in step, so for emcee, recorder and leader,
        // index i of one matches index i of the other.
        vo.setSender(sender);
        vo.setEmcee(emcee);
        vo.setRecorder(recorder);
        vo.setConferees(conferees);
        vo.setImpart(impart);
        vo.setLeader(leader);
        vo.setExternal(external);
        
        vo.setSenderMembers(senderMembers);
        vo.setEmceeMembers(emceeMembers);
        vo.setRecorderMembers(recorderMembers);
        vo.setConfereesMembers(confereesMembers);
        vo.setImpartMembers(impartMembers);
        vo.setLeaderMembers(leaderMembers);
        vo.setExternalMembers(externalMembers);
        
        return vo;
    }

    /**
     * 获取会议（组织人员）具体人员
     */
    @Override
    @SuppressWarnings("unchecked")
	public List<Long> getDetailMembers(String conferees) throws BusinessException {
    	// Returns an empty list for empty input; members reached through several entries appear
    	// once. Example: "Department|3,Member|8", where 8 is in department 3, gives 8 only once.
    	List<Long> confereesList = new ArrayList<Long>();
        if (Strings.isNotEmpty(conferees)) {
            String[] impartAtt = conferees.split(",");
            for (String s : impartAtt) {
                String[] data = s.split("[|]");
                // 跳过格式不完整的项
                if (data.length < 2) {
                    continue;
                }
                List<V3xOrgMember> memberList = orgManager.getMembersByType(data[0], Long.valueOf(data[1]));
                for (V3xOrgMember member : memberList) {
                    if (!confereesList.contains(member.getId()) && !MeetingUtil.isIdNull(member.getId())) {
                        confereesList.add(member.getId());
                    }
                }
            }
        }
        return confereesList;
    }

    /**
     * 更新参加会议的数量
     */
    @Override
    public void updateReplyCount(MtReplyBO reply, MtMeeting meeting) throws BusinessException {

    	// A feedback flag of 3 leaves all counters unchanged.
    	if(reply.getFeedbackFlag() != null && reply.getFeedbackFlag().intValue() == 3){
    		return ;
    	}
        //更新人员回执相关统计信息
        if (reply.getFeedbackFlag() != null && !reply.getFeedbackFlag().equals(reply.getOldFeedbackFlag())) {
            int allCount = meeting.getAllCount();
            int joinCount = meeting.getJoinCount();
            int unJoinCount = meeting.getUnjoinCount();
            int pendingCount = meeting.getPendingCount();
            if (reply.getOldFeedbackFlag() != null) {
                if (reply.getOldFeedbackFlag().intValue() == 1) {
					joinCount--;
				} else if (reply.getOldFeedbackFlag().intValue() == 0) {
					unJoinCount--;
				} else if (reply.getOldFeedbackFlag().intValue() == -1) {
					pendingCount--;
				}
            }
            if (reply.getFeedbackFlag().intValue() == 1) {
				joinCount++;
			} else if (reply.getFeedbackFlag().intValue() == 0) {
				unJoinCount++;
			} else if (reply.getFeedbackFlag().intValue() == -1) {
				pendingCount++;
			}
            meeting.setAllCount(allCount);
            meeting.setJoinCount(joinCount);
            meeting.setUnjoinCount(unJoinCount);
            meeting.setPendingCount(pendingCount);
            // The new counts are saved through the DAO only when something changed.
            updateReplyNum(meeting);
        }
    }

    @Override
    public MeetingBO getMeetingBO(MtMeeting meeting) {
        MeetingBO meetingBo = null;
        try {
            if (meeting != null) {
                meetingBo = new MeetingBO();
                // Matching properties are copied by name. hasAttachments and dataFormat have
                // differently named fields on the BO, so they are set by hand, and a found room's
                // name replaces meetPlace.
                BeanUtils.copyProperties(meetingBo, meeting);
                meetingBo.setHasAttsFlag(meeting.isHasAttachments());
                meetingBo.setBodyType(meeting.getDataFormat());
                if (meeting.getRoom() != null) {
                    MeetingRoom room = meetingOuterManager.getRoomById(meeting.getRoom());
                    if (room != null) {
                        meetingBo.setMeetPlace(room.getName());
                        meetingBo.setRoomId(room.getId());
                    }
                }
            }
        } catch (Exception e1) {
            // Errors are logged at debug level only, so the caller gets a partly filled BO, or
            // null when no meeting was given.
            LOGGER.debug("", e1);
        }
        return meetingBo;
    }


    @Override
    public void repairMeeting(Long meetingId) throws BusinessException {
        //更新事项
        Map<String, Object> params = new HashMap<String, Object>();
        // Affairs that are pending or unAttend for this meeting are moved to done before the DAO
        // repairs the meeting itself.
        params.put("state", StateEnum.col_done.key());
        List<Integer> updateState = new ArrayList<Integer>();
        updateState.add(StateEnum.col_pending.key());
        updateState.add(StateEnum.mt_unAttend.key());
    	affairManager.update(params, new Object[][] {{"objectId",meetingId},{"app",ApplicationCategoryEnum.meeting.key()},{"state",updateState}});
    	//修复会议
        meetingDao.repairMeeting(meetingId);
    }

    @Override
    public String execMeetingReminders(String senderId, String meetingId, String memberIds,String content, String sendPhoneMessage, String loginAccount, String remoteAddr)
            throws BusinessException {
        // Returns "fail" for missing ids or any error, including a number that fails to parse,
        // "banRemind" when the room was refused, and "success" otherwise.
        try {
            if (null == senderId || "".equals(senderId) || null == meetingId || "".equals(meetingId))
                return "fail";
            Map<String, Object> messageMap = new HashMap<String, Object>();
            List<Long> receiverIds = new ArrayList<Long>();
            // memberIds is a comma-separated list of numeric ids, such as "3,4"; an empty string
            // fails to parse, which gives "fail".
            String[] mIds = memberIds.split(",");
            for(String memberid : mIds){
                receiverIds.add(Long.valueOf(Long.parseLong(memberid)));
            }
            messageMap.put("receiverIds", receiverIds);
            MtMeeting mt =getMeetingById(Long.valueOf(Long.parseLong(meetingId)));
            // A refused room blocks the reminder before any reminder count is raised.
            if(MeetingConstant.RoomAppStateEnum.notpass.key() == mt.getRoomState()){
                return "banRemind";
            }
            // Reminder counts are raised before the message goes out, so a failure while sending
            // leaves the counts already raised.
            updateAffairHastenTime(meetingId,receiverIds);
            messageMap.put("sendPhoneMessage", Boolean.parseBoolean(sendPhoneMessage));
            messageMap.put("senderId", Long.parseLong(senderId));
            messageMap.put("meetingId", Long.parseLong(meetingId));
            messageMap.put("mtmeeting", getMeetingById(Long.valueOf(Long.parseLong(meetingId))));
            messageMap.put("content", content);
            messageMap.put("loginAccount", Long.parseLong(loginAccount));
            messageMap.put("remoteAddr", remoteAddr);
            // When the meeting has no stored creator name, it is looked up from the organization.
            messageMap.put("sendname",mt.getCreateUserName()==null?orgManager.getMemberById(mt.getCreateUser()).getName():mt.getCreateUserName());
            messageMap.put("meetingTitle",mt.getTitle());
            meetingMessageManager.sendMeetingReceiptMessage(messageMap);
            return "success";
        } catch (Exception e) {
            LOGGER.error("会议催办失败" + e);
            return "fail";
        }
    }

    private void updateAffairHastenTime(String meetingId, List<Long> memberIdList)throws BusinessException {
        List<CtpAffair> affairList = new ArrayList<CtpAffair>();
        affairList = meetingDao.getAffairForHasten(Long.parseLong(meetingId),memberIdList);
        for (CtpAffair affair : affairList) {
            // A missing count counts as zero, so null becomes 1 and 2 becomes 3; each affair is
            // saved one by one.
            Integer hastenTimes = affair.getHastenTimes();
            if (hastenTimes == null) {
                hastenTimes = 0;
            }
            hastenTimes = hastenTimes + 1;
            affair.setHastenTimes(hastenTimes);
            affairManager.updateAffair(affair);
        }
    }
    
    /**
     * 消息发送
     *
     */
    @Override
    public void sendMeetingReceiptMessage(Map<String, Object> messageMap)throws BusinessException{
        meetingMessageManager.sendMeetingReceiptMessage(messageMap);
    }

    /**
     *  找到其中自己创建的会议
     */
    @Override
    public List<Map<String, Object>> findArrangeMeetingByMembers(List<Long> memberIds, Date beginDate, Date endDate, List<Integer> meetingStateList) throws BusinessException {
        // The DAO receives the member, date and state filters unchanged.
        return meetingDao.findAllMeetingOnlyCreate(memberIds, beginDate, endDate, meetingStateList);
    }

    /**
     *  查询指定日期时间段，并指定人员为会议参会人或与会人 以及根据查询会议状态，查询会议
     * @param memberIds
     * @param startDate
     * @param endDate
     * @param status
     * @return List<Map<String,Object>>
     */
    @Override
    public List<Map<String, Object>> findMeetingsByMembers(List<Long> memberIds, Date startDate, Date endDate,
			List<Integer> status) {
    	Map<String,Object> params = new HashMap<String, Object>();
    	params.put("startDate",startDate);
    	params.put("endDate",endDate);
    	params.put("status",status);
    	params.put("memberIds",memberIds);
    	params.put("app",ApplicationCategoryEnum.meeting.key());
    	// The meeting app key and the unJoin sub-state go to the DAO together with the filters;
    	// the DAO query decides how they are applied.
    	params.put("subState",SubStateEnum.meeting_pending_unJoin.key());
        return meetingDao.findMeetingsByMembers(params);
    }
    /**
     *  查询指定时间段内指定人员的其他会议，只查询会议状态为 mtStates 的会议
     * @param memberIds
     * @param startDate
     * @param endDate
     * @param mtStates
     * @return List<Map<String,Object>>
     */
    @Override
    public List<Map<String, Object>> findOtherMeetingsByMembers(List<Long> memberIds, Date startDate, Date endDate, List<Integer> mtStates) {
    	// Unlike findMeetingsByMembers, no app or sub-state entries are added to the parameters.
    	Map<String,Object> params = new HashMap<String, Object>();
    	params.put("startDate",startDate);
    	params.put("endDate",endDate);
    	params.put("status",mtStates);
    	params.put("memberIds",memberIds);
        return meetingDao.findOtherMeetingsByMembers(params);
	}

    @Override
    public List<MtMeeting> findMeetingsByRooms(List<Long> roomIds, int disPlayDays) {

        // The room ids and day count go to the DAO unchanged.
        return meetingDao.findMeetingsByRooms(roomIds,disPlayDays);
    }
    
    @Override
    public List<MeetingBO> getMeetingBOList(List<MtMeeting> meetings) {
    	// A null input gives null. Each meeting maps to one BO in order, and a meeting that fails
    	// conversion still leaves its entry, possibly partly filled.
    	if (meetings == null ) return null;
    	List<MeetingBO> boList = Lists.newArrayList();
    	for (MtMeeting mt : meetings) {
    		MeetingBO bo = this.getMeetingBO(mt);
    		boList.add(bo);
    	}
		return boList;
	}


}
