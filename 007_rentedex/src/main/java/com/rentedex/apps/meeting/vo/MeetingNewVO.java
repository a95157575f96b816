/*
 * Carries the state of one meeting create-or-edit request between page and service code. It holds
 * the ids posted from the page, the persistent objects loaded for those ids, option lists for the
 * form's selectors, and the people picked for each meeting role. Apart from accessors, it only has
 * small predicates: most pass one id to MeetingUtil.isIdNull, so callers can branch on whether a
 * meeting, summary, room, room application or periodicity already exists. Setters store the
 * reference they are given, so a list passed in stays shared with the caller.
 */
package com.rentedex.apps.meeting.vo;

import com.rentedex.apps.meeting.constants.MeetingConstant;
import com.rentedex.apps.meeting.po.MeetingPeriodicity;
import com.rentedex.apps.meeting.po.MeetingSummary;
import com.rentedex.apps.meeting.po.MeetingTemplate;
import com.rentedex.apps.meeting.util.MeetingUtil;
import com.rentedex.apps.meetingroom.po.MeetingRoom;
import com.rentedex.apps.meetingroom.po.MeetingRoomApp;
import com.rentedex.apps.meetingroom.vo.MeetingRoomAppVO;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.po.affair.CtpAffair;
import com.rentedex.ctp.common.po.ctpenumnew.CtpEnumBean;
import com.rentedex.ctp.common.po.filemanager.Attachment;
import com.rentedex.ctp.organization.bo.V3xOrgEntity;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.v3x.contentTemplate.domain.ContentTemplate;
import com.rentedex.v3x.meeting.domain.MtMeeting;
import com.rentedex.v3x.meeting.domain.MtReply;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * A plain mutable bean with only the default constructor, so every field keeps its declared
 * default until a setter or the page binding overwrites it.
 */
public class MeetingNewVO {
	
	/**
	 * The class never reads these two values itself; callers compare them with selectRoomType to
	 * tell a free-text place from a booked room.
	 */
	public static final String NewMeeting_selectRoomType_MtPlace = "mtPlace";//选取的[会议地点]
	public static final String NewMeeting_selectRoomType_MtRoom = "mtRoom";//选取的[会议室]
	
	//页面传入数据部分
	private String errorMsg;//错误信息
	/**
	 * Whether MeetingUtil.isIdNull treats this as absent decides isNew(), and so whether a caller
	 * creates a meeting or edits an existing one.
	 */
	private Long meetingId;//会议id
	/**
	 * Tested by isRoomNew() through MeetingUtil.isIdNull, the same way meetingId is tested.
	 */
	private Long roomId;//会议室id
	/**
	 * Tested by isRoomAppNew(); it is separate from roomId, so a room can be set without any
	 * application id.
	 */
	private Long roomAppId;//会议室申请id
	private Long projectId;//项目id
	private Long templateId;//会议单模版ID
	private Long contentTemplateId;//内容模板ID
	/**
	 * isSummaryNew() reads only this id, never the summary object below, so the two can disagree
	 * if only one is set.
	 */
	private Long summaryId;//会议纪要ID
	private Long appSummaryId;//从APP调过来的，肯定还需判断是否存在mtAffair，然后取summaryId = mtAffair.getSummaryId()
	/**
	 * If either this or appSummaryId is a real id by MeetingUtil.isIdNull's test, isFromApp()
	 * returns true.
	 */
	private Long appAffairId;
	private String appFrom;
	private String appName;
	/**
	 * Tested by isPeriodicityNew(); the periodicity object stored below is not consulted.
	 */
	private Long periodicityId;
	private Long periodicityTemplateId;
	/**
	 * Starts as the single-meeting key, so isCategoryPeriodicity() is false until setCategory
	 * stores the periodicity key; storing null makes that check throw NullPointerException when it
	 * unboxes the value.
	 */
	private Integer category = MeetingConstant.MeetingCategoryEnum.single.key();
	/**
	 * Starts as an empty list and each entry is a Date array; the setter replaces the list
	 * reference rather than copying its contents.
	 */
	private List<Date[]> periodicityDatesList = new ArrayList<Date[]>();//重复会议的各个时间段
	/**
	 * Kept apart from periodicityDatesList, so filling one leaves the other unchanged.
	 */
	private List<Date[]> releaseMeetingDatesList = new ArrayList<Date[]>();//重复会议的各个时间段
	private MeetingTemplate template;
	private ContentTemplate contentTemplate;
	private MtMeeting meeting;
	private MtMeeting oldMeeting;
	private MeetingRoom meetingRoom;
	private MeetingRoomApp meetingRoomApp;
	private MeetingRoomAppVO meetingRoomAppVO;
	private MeetingPeriodicity periodicity;
	private MeetingSummary summary;
	/**
	 * Unlike the person lists, this starts as null, so callers must test it before iterating.
	 */
	private List<Attachment> attachmentList;
	
	private CtpEnumBean meetingRemindTimeEnum;
	/**
	 * A single selected option, held apart from the list of options below it.
	 */
	private MeetingOptionListVO myMeetingroomAppedName;
	/**
	 * This and the other MeetingOptionListVO lists start as null; they hold nothing until a caller
	 * fills them for the form.
	 */
	private List<MeetingOptionListVO> meetingroomAppedNameList;//已被关联的会议室申请ID
	private List<MeetingOptionListVO> meetingContentTemplateNameList;//内容模板
	private List<MeetingOptionListVO> meetingTypeNameList;//标题模板
	private List<MeetingOptionListVO> meetingNatureNameList;//会议性质
	private List<MeetingOptionListVO> meetingProjectNameList;//会议项目
	private List<MeetingOptionListVO> meetingResourceNameList;//资源共享
	private List<MeetingOptionListVO> meetingPeriodicityByWayNameList;//重复会议的方式
	private List<MeetingOptionListVO> meetingPeriodicityWeekNameList;//重复会议的按周循环方式
	private List<MeetingOptionListVO> meetingPeriodicityDayNameList;//重复会议的按天循环方式
	private List<MeetingOptionListVO> meetingPeriodicityMonthNameList;//重复会议的按月循环方式
	/**
	 * Each role has both an entity list and a matching id list further down, and nothing in this
	 * class keeps the two in step, so code that changes one must update the other itself.
	 */
	private List<V3xOrgMember> emceeList = new ArrayList<V3xOrgMember>();//主持人
	private List<V3xOrgMember> recorderList = new ArrayList<V3xOrgMember>();//记录人
	private List<V3xOrgEntity> confereeList = new ArrayList<V3xOrgEntity>();//参会人员
	private List<V3xOrgEntity> leaderList = new ArrayList<V3xOrgEntity>();//领导
	private List<V3xOrgEntity> impartList = new ArrayList<V3xOrgEntity>();//传阅人
	private List<V3xOrgEntity> createUserList = new ArrayList<V3xOrgEntity>();//新建用户
	private List<V3xOrgEntity> scopeList = new ArrayList<V3xOrgEntity>();//作用域
	/**
	 * Starts empty rather than null, as all the id lists here do, so callers can add to them
	 * without a null check.
	 */
	private List<Long> createUserIdList = new ArrayList<Long>();//新建用户ID
	private List<Long> emceeIdList = new ArrayList<Long>();//主持人ID
	private List<Long> recorderIdList = new ArrayList<Long>();//记录人
	private List<Long> confereeIdList = new ArrayList<Long>();//参会人员
	private List<Long> leaderIdList = new ArrayList<Long>();//领导
	private List<Long> impartIdList = new ArrayList<Long>();//传阅人
	/**
	 * Starts empty, so a fresh request that never loads earlier replies has nothing to compare
	 * against.
	 */
	private List<MtReply> oldMtReplyList = new ArrayList<MtReply>();//修改时，旧的反馈列表
	/**
	 * Both affair fields start as empty lists and are filled by callers before they are read.
	 */
	private List<CtpAffair> affairList = new ArrayList<CtpAffair>();//event使用的
	private List<Long> affairMemberIdList = new ArrayList<Long>();//event用到的 所有待发、分发、相关人员（内部）
	private String resourcesId;
	private String resourcesName;
	private User currentUser;
	/**
	 * Null until set, unlike the list fields, so a lookup on it needs a prior null check.
	 */
	private Map<String, String> parameterMap;
	/**
	 * Stored by a caller rather than read from the clock here, so every time comparison in one
	 * request sees the same instant.
	 */
	private Date systemNowDatetime;
	private String meetingTypeContentJson;//催办的会议类型、内容和时间
	/**
	 * The only Boolean flag with no default; it stays null until set, so unboxing getIsShowRoom()
	 * directly throws NullPointerException.
	 */
	private Boolean isShowRoom;//是否是新建、共享、正式会议室
	private String noPhoneNumberNames;//未通过手机号查询到人员的人员名字
	private String selectRoomType;//选取的是[会议地点]或[会议室] --文件柜共享使用，写在actionform中
	private String action;//当前处理的actionmethod名称 -文件柜共享使用
	/**
	 * These flags default to false, so unboxing their getters won't throw unless a setter has
	 * stored null.
	 */
	private Boolean isBatch = false;
	private Boolean isSingleEdit = false;
	private Boolean isVideoEnable = false;
	private Boolean isShowPassword = false;
	private Boolean isShowOuterList = false;
	/**
	 * The only flag that defaults to true; a caller has to clear it explicitly.
	 */
	private Boolean isNewMeetingPeriodicity = true;
	/**
	 * The field name begins with a capital letter, which is why its setter can assign to it
	 * without using this.
	 */
	private Boolean IsChooseVideoMeetingRoom = false;
	private Boolean isM3 = false;
	private ContentVO contentVo;
	private String roomNeedApp;//0：不需要审核   1：待审核权限  2：指定会议室管理员审核
	private String roomState;
	/**
	 * Defaults to false, so nothing asks for the body to be cloned unless a caller sets this.
	 */
	private Boolean originalBodyNeedClone = false;
	/**
	 * Starts empty and is returned live by its getter, so adding to the returned list changes this
	 * object.
	 */
	private List<Long> joinAndPendingMember = new ArrayList<Long>();
	private String videoRoomId;
	private String videoRoomName;
	private Date videoRoomAppBeginDate;
	private Date videoRoomAppEndDate;
	private String showVideoRoom;
	private String videoRoomAppId;
	
	public String getVideoRoomAppId() {
		return this.videoRoomAppId;
	}

	public void setVideoRoomAppId(String videoRoomAppId) {
		this.videoRoomAppId = videoRoomAppId;
	}
	
	public String getShowVideoRoom() {
		return showVideoRoom;
	}

	public void setShowVideoRoom(String showVideoRoom) {
		this.showVideoRoom = showVideoRoom;
	}
	
	public String getVideoRoomId() {
		return videoRoomId;
	}

	public void setVideoRoomId(String videoRoomId) {
		this.videoRoomId = videoRoomId;
	}

	public String getVideoRoomName() {
		return videoRoomName;
	}

	public void setVideoRoomName(String videoRoomName) {
		this.videoRoomName = videoRoomName;
	}

	public Date getVideoRoomAppBeginDate() {
		return videoRoomAppBeginDate;
	}

	public void setVideoRoomAppBeginDate(Date videoRoomAppBeginDate) {
		this.videoRoomAppBeginDate = videoRoomAppBeginDate;
	}

	public Date getVideoRoomAppEndDate() {
		return videoRoomAppEndDate;
	}

	public void setVideoRoomAppEndDate(Date videoRoomAppEndDate) {
		this.videoRoomAppEndDate = videoRoomAppEndDate;
	}

	/**
	 * Returns the stored list itself, not a copy.
	 */
	public List<Long> getJoinAndPendingMember() {
		return joinAndPendingMember;
	}

	public void setJoinAndPendingMember(List<Long> joinAndPendingMember) {
		this.joinAndPendingMember = joinAndPendingMember;
	}

	public Boolean getOriginalBodyNeedClone() {
		return originalBodyNeedClone;
	}

	public void setOriginalBodyNeedClone(Boolean originalBodyNeedClone) {
		this.originalBodyNeedClone = originalBodyNeedClone;
	}

	public String getRoomState() {
		return roomState;
	}

	public void setRoomState(String roomState) {
		this.roomState = roomState;
	}

	/**
	 * True only when MeetingUtil.isIdNull treats meetingId as absent, which is the case when no
	 * meeting id was posted.
	 */
	public boolean isNew() {
		return MeetingUtil.isIdNull(meetingId);
	}
	
	public boolean isSummaryNew() {
		return MeetingUtil.isIdNull(summaryId);
	}
	
	/**
	 * Depends only on roomId; a filled meetingRoom object with no roomId still counts as new here.
	 */
	public boolean isRoomNew() {
		return MeetingUtil.isIdNull(roomId);
	}
	
	/**
	 * Depends only on roomAppId, so a caller must set that id to mark an existing application.
	 */
	public boolean isRoomAppNew() {
		return MeetingUtil.isIdNull(roomAppId);
	}
	
	public boolean isProject() {
		return MeetingUtil.isIdNull(projectId);
	}
	
	public boolean isTemplate() {
		return MeetingUtil.isIdNull(templateId);
	}
	
	public boolean isContentTemplate() {
		return MeetingUtil.isIdNull(contentTemplateId);
	}
	
	/**
	 * Depends only on periodicityId; the separate isNewMeetingPeriodicity flag is not consulted.
	 */
	public boolean isPeriodicityNew() {
		return MeetingUtil.isIdNull(periodicityId);
	}
	
	/**
	 * Compares the current category with the periodicity key; with the default single key this
	 * returns false, and after setCategory(periodicity key) it returns true.
	 */
	public boolean isCategoryPeriodicity() {
		return category.intValue() == MeetingConstant.MeetingCategoryEnum.periodicity.key();
	}
	
	/**
	 * Runs the same test on the category given as an argument, leaving this object's category
	 * aside; a null argument throws when it is unboxed.
	 */
	public boolean isCategoryPeriodicity(Integer oldCategory) {
		return oldCategory.intValue() == MeetingConstant.MeetingCategoryEnum.periodicity.key();
	}
	
	/**
	 * Either id is enough: if appAffairId is absent but appSummaryId is a real id, the second
	 * check after || still makes this return true.
	 */
	public boolean isFromApp() {
		return !MeetingUtil.isIdNull(appAffairId) || !MeetingUtil.isIdNull(appSummaryId);
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}

	public Long getMeetingId() {
		return meetingId;
	}

	public void setMeetingId(Long meetingId) {
		this.meetingId = meetingId;
	}

	public Long getRoomId() {
		return roomId;
	}

	public void setRoomId(Long roomId) {
		this.roomId = roomId;
	}

	public Long getRoomAppId() {
		return roomAppId;
	}

	public void setRoomAppId(Long roomAppId) {
		this.roomAppId = roomAppId;
	}

	public Long getProjectId() {
		return projectId;
	}

	public void setProjectId(Long projectId) {
		this.projectId = projectId;
	}

	public Long getTemplateId() {
		return templateId;
	}

	public void setTemplateId(Long templateId) {
		this.templateId = templateId;
	}

	public Long getContentTemplateId() {
		return contentTemplateId;
	}

	public void setContentTemplateId(Long contentTemplateId) {
		this.contentTemplateId = contentTemplateId;
	}

	public MtMeeting getMeeting() {
		return meeting;
	}

	public void setMeeting(MtMeeting meeting) {
		this.meeting = meeting;
	}

	public MeetingRoom getMeetingRoom() {
		return meetingRoom;
	}

	public void setMeetingRoom(MeetingRoom meetingRoom) {
		this.meetingRoom = meetingRoom;
	}

	public MeetingRoomApp getMeetingRoomApp() {
		return meetingRoomApp;
	}

	public void setMeetingRoomApp(MeetingRoomApp meetingRoomApp) {
		this.meetingRoomApp = meetingRoomApp;
	}

	/**
	 * May return null, because attachmentList has no initial value.
	 */
	public List<Attachment> getAttachmentList() {
		return attachmentList;
	}

	public void setAttachmentList(List<Attachment> attachmentList) {
		this.attachmentList = attachmentList;
	}

	public MeetingOptionListVO getMyMeetingroomAppedName() {
		return myMeetingroomAppedName;
	}

	public void setMyMeetingroomAppedName(MeetingOptionListVO myMeetingroomAppedName) {
		this.myMeetingroomAppedName = myMeetingroomAppedName;
	}

	/**
	 * Returns null until a setter runs, like every MeetingOptionListVO list getter here.
	 */
	public List<MeetingOptionListVO> getMeetingroomAppedNameList() {
		return meetingroomAppedNameList;
	}

	public void setMeetingroomAppedNameList(List<MeetingOptionListVO> meetingroomAppedNameList) {
		this.meetingroomAppedNameList = meetingroomAppedNameList;
	}

	public List<MeetingOptionListVO> getMeetingContentTemplateNameList() {
		return meetingContentTemplateNameList;
	}

	public void setMeetingContentTemplateNameList(List<MeetingOptionListVO> meetingContentTemplateNameList) {
		this.meetingContentTemplateNameList = meetingContentTemplateNameList;
	}

	public List<MeetingOptionListVO> getMeetingTypeNameList() {
		return meetingTypeNameList;
	}

	public void setMeetingTypeNameList(List<MeetingOptionListVO> meetingTypeNameList) {
		this.meetingTypeNameList = meetingTypeNameList;
	}

	public List<MeetingOptionListVO> getMeetingProjectNameList() {
		return meetingProjectNameList;
	}

	public void setMeetingProjectNameList(List<MeetingOptionListVO> meetingProjectNameList) {
		this.meetingProjectNameList = meetingProjectNameList;
	}

	public List<MeetingOptionListVO> getMeetingResourceNameList() {
		return meetingResourceNameList;
	}

	public void setMeetingResourceNameList(List<MeetingOptionListVO> meetingResourceNameList) {
		this.meetingResourceNameList = meetingResourceNameList;
	}

	public List<MeetingOptionListVO> getMeetingNatureNameList() {
		return meetingNatureNameList;
	}

	public void setMeetingNatureNameList(List<MeetingOptionListVO> meetingNatureNameList) {
		this.meetingNatureNameList = meetingNatureNameList;
	}
	
	public List<MeetingOptionListVO> getMeetingPeriodicityByWayNameList() {
		return meetingPeriodicityByWayNameList;
	}

	public void setMeetingPeriodicityByWayNameList(List<MeetingOptionListVO> meetingPeriodicityByWayNameList) {
		this.meetingPeriodicityByWayNameList = meetingPeriodicityByWayNameList;
	}

	public List<MeetingOptionListVO> getMeetingPeriodicityWeekNameList() {
		return meetingPeriodicityWeekNameList;
	}

	public void setMeetingPeriodicityWeekNameList(List<MeetingOptionListVO> meetingPeriodicityWeekNameList) {
		this.meetingPeriodicityWeekNameList = meetingPeriodicityWeekNameList;
	}

	public List<MeetingOptionListVO> getMeetingPeriodicityDayNameList() {
		return meetingPeriodicityDayNameList;
	}

	public void setMeetingPeriodicityDayNameList(List<MeetingOptionListVO> meetingPeriodicityDayNameList) {
		this.meetingPeriodicityDayNameList = meetingPeriodicityDayNameList;
	}

	public List<MeetingOptionListVO> getMeetingPeriodicityMonthNameList() {
		return meetingPeriodicityMonthNameList;
	}

	public void setMeetingPeriodicityMonthNameList(List<MeetingOptionListVO> meetingPeriodicityMonthNameList) {
		this.meetingPeriodicityMonthNameList = meetingPeriodicityMonthNameList;
	}

	/**
	 * Returns the live list; mutating it changes what emceeIdList-based code may expect unless
	 * both are updated together.
	 */
	public List<V3xOrgMember> getEmceeList() {
		return emceeList;
	}

	public void setEmceeList(List<V3xOrgMember> emceeList) {
		this.emceeList = emceeList;
	}

	public List<V3xOrgMember> getRecorderList() {
		return recorderList;
	}

	public void setRecorderList(List<V3xOrgMember> recorderList) {
		this.recorderList = recorderList;
	}

	public List<V3xOrgEntity> getConfereeList() {
		return confereeList;
	}

	public void setConfereeList(List<V3xOrgEntity> confereeList) {
		this.confereeList = confereeList;
	}

	public List<V3xOrgEntity> getLeaderList() {
		return leaderList;
	}

	public void setLeaderList(List<V3xOrgEntity> leaderList) {
		this.leaderList = leaderList;
	}

	public List<V3xOrgEntity> getImpartList() {
		return impartList;
	}

	public void setImpartList(List<V3xOrgEntity> impartList) {
		this.impartList = impartList;
	}

	/**
	 * The id lists are returned without copying, so callers building them share the instance held
	 * here.
	 */
	public List<Long> getCreateUserIdList() {
		return createUserIdList;
	}

	public void setCreateUserIdList(List<Long> createUserIdList) {
		this.createUserIdList = createUserIdList;
	}

	public List<Long> getEmceeIdList() {
		return emceeIdList;
	}

	public void setEmceeIdList(List<Long> emceeIdList) {
		this.emceeIdList = emceeIdList;
	}

	public List<Long> getRecorderIdList() {
		return recorderIdList;
	}

	public void setRecorderIdList(List<Long> recorderIdList) {
		this.recorderIdList = recorderIdList;
	}

	public List<Long> getConfereeIdList() {
		return confereeIdList;
	}

	public void setConfereeIdList(List<Long> confereeIdList) {
		this.confereeIdList = confereeIdList;
	}

	public List<Long> getLeaderIdList() {
		return leaderIdList;
	}

	public void setLeaderIdList(List<Long> leaderIdList) {
		this.leaderIdList = leaderIdList;
	}

	public List<Long> getImpartIdList() {
		return impartIdList;
	}

	public void setImpartIdList(List<Long> impartIdList) {
		this.impartIdList = impartIdList;
	}

	/**
	 * Returns the stored list itself; the matching setter appears a few methods further down.
	 */
	public List<V3xOrgEntity> getScopeList() {
		return scopeList;
	}

	public List<V3xOrgEntity> getCreateUserList() {
		return createUserList;
	}

	public void setCreateUserList(List<V3xOrgEntity> createUserList) {
		this.createUserList = createUserList;
	}

	public void setScopeList(List<V3xOrgEntity> scopeList) {
		this.scopeList = scopeList;
	}

	/**
	 * Returns the live list, so code that fills it later in a request acts on this object
	 * directly.
	 */
	public List<CtpAffair> getAffairList() {
		return affairList;
	}

	public void setAffairList(List<CtpAffair> affairList) {
		this.affairList = affairList;
	}

	public List<Long> getAffairMemberIdList() {
		return affairMemberIdList;
	}

	public void setAffairMemberIdList(List<Long> affairMemberIdList) {
		this.affairMemberIdList = affairMemberIdList;
	}

	public User getCurrentUser() {
		return currentUser;
	}

	public void setCurrentUser(User currentUser) {
		this.currentUser = currentUser;
	}

	/**
	 * Returns null unless setParameterMap has been called.
	 */
	public Map<String, String> getParameterMap() {
		return parameterMap;
	}

	public void setParameterMap(Map<String, String> parameterMap) {
		this.parameterMap = parameterMap;
	}

	public String getSelectRoomType() {
		return this.selectRoomType;
	}

	public void setSelectRoomType(String selectRoomType) {
		this.selectRoomType = selectRoomType;
	}

	public CtpEnumBean getMeetingRemindTimeEnum() {
		return meetingRemindTimeEnum;
	}

	public void setMeetingRemindTimeEnum(CtpEnumBean meetingRemindTimeEnum) {
		this.meetingRemindTimeEnum = meetingRemindTimeEnum;
	}

	/**
	 * Returns whatever instant a caller stored; nothing here refreshes it.
	 */
	public Date getSystemNowDatetime() {
		return systemNowDatetime;
	}

	public void setSystemNowDatetime(Date systemNowDatetime) {
		this.systemNowDatetime = systemNowDatetime;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getResourcesId() {
		return resourcesId;
	}

	public void setResourcesId(String resourcesId) {
		this.resourcesId = resourcesId;
	}

	public String getResourcesName() {
		return resourcesName;
	}

	public void setResourcesName(String resourcesName) {
		this.resourcesName = resourcesName;
	}

	public String getMeetingTypeContentJson() {
		return meetingTypeContentJson;
	}

	public void setMeetingTypeContentJson(String meetingTypeContentJson) {
		this.meetingTypeContentJson = meetingTypeContentJson;
	}

	public MeetingRoomAppVO getMeetingRoomAppVO() {
		return meetingRoomAppVO;
	}

	public void setMeetingRoomAppVO(MeetingRoomAppVO meetingRoomAppVO) {
		this.meetingRoomAppVO = meetingRoomAppVO;
	}

	public MeetingTemplate getTemplate() {
		return template;
	}

	public void setTemplate(MeetingTemplate template) {
		this.template = template;
	}
	
	public Long getPeriodicityId() {
		return periodicityId;
	}

	public void setPeriodicityId(Long periodicityId) {
		this.periodicityId = periodicityId;
	}

	public MeetingPeriodicity getPeriodicity() {
		return periodicity;
	}

	public void setPeriodicity(MeetingPeriodicity periodicity) {
		this.periodicity = periodicity;
	}

	/**
	 * May return null if setCategory(null) was called, and isCategoryPeriodicity() would then
	 * throw.
	 */
	public Integer getCategory() {
		return category;
	}

	public void setCategory(Integer category) {
		this.category = category;
	}

	public Boolean getIsBatch() {
		return isBatch;
	}

	public void setIsBatch(Boolean isBatch) {
		this.isBatch = isBatch;
	}

	public Boolean getIsSingleEdit() {
		return isSingleEdit;
	}

	public void setIsSingleEdit(Boolean isSingleEdit) {
		this.isSingleEdit = isSingleEdit;
	}

	/**
	 * Returns the live list, so appending to it is the same as storing new dates here.
	 */
	public List<Date[]> getPeriodicityDatesList() {
		return periodicityDatesList;
	}

	public void setPeriodicityDatesList(List<Date[]> periodicityDatesList) {
		this.periodicityDatesList = periodicityDatesList;
	}

	/**
	 * Like the periodicity dates getter, this hands out the stored list rather than a copy.
	 */
	public List<Date[]> getReleaseMeetingDatesList() {
		return releaseMeetingDatesList;
	}

	public void setReleaseMeetingDatesList(List<Date[]> releaseMeetingDatesList) {
		this.releaseMeetingDatesList = releaseMeetingDatesList;
	}

	public Long getPeriodicityTemplateId() {
		return periodicityTemplateId;
	}

	public void setPeriodicityTemplateId(Long periodicityTemplateId) {
		this.periodicityTemplateId = periodicityTemplateId;
	}

	public Long getSummaryId() {
		return summaryId;
	}

	public void setSummaryId(Long summaryId) {
		this.summaryId = summaryId;
	}

	public MtMeeting getOldMeeting() {
		return oldMeeting;
	}

	public void setOldMeeting(MtMeeting oldMeeting) {
		this.oldMeeting = oldMeeting;
	}

	public MeetingSummary getSummary() {
		return summary;
	}

	public void setSummary(MeetingSummary summary) {
		this.summary = summary;
	}

	public ContentTemplate getContentTemplate() {
		return contentTemplate;
	}

	public void setContentTemplate(ContentTemplate contentTemplate) {
		this.contentTemplate = contentTemplate;
	}

	public Boolean getIsVideoEnable() {
		return isVideoEnable;
	}

	public void setIsVideoEnable(Boolean isVideoEnable) {
		this.isVideoEnable = isVideoEnable;
	}

	public Boolean getIsShowPassword() {
		return isShowPassword;
	}

	public void setIsShowPassword(Boolean isShowPassword) {
		this.isShowPassword = isShowPassword;
	}

	public Boolean getIsShowOuterList() {
		return isShowOuterList;
	}

	public void setIsShowOuterList(Boolean isShowOuterList) {
		this.isShowOuterList = isShowOuterList;
	}

	public Boolean getIsM3() {
		return isM3;
	}

	public void setIsM3(Boolean isM3) {
		this.isM3 = isM3;
	}

	public Long getAppSummaryId() {
		return appSummaryId;
	}

	public void setAppSummaryId(Long appSummaryId) {
		this.appSummaryId = appSummaryId;
	}

	public Long getAppAffairId() {
		return appAffairId;
	}

	public void setAppAffairId(Long appAffairId) {
		this.appAffairId = appAffairId;
	}

	public String getAppFrom() {
		return appFrom;
	}

	public void setAppFrom(String appFrom) {
		this.appFrom = appFrom;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public ContentVO getContentVo() {
		return contentVo;
	}

	public void setContentVo(ContentVO contentVo) {
		this.contentVo = contentVo;
	}

	/**
	 * Returns true on a fresh object, because that is the field's default.
	 */
	public Boolean getIsNewMeetingPeriodicity() {
		return isNewMeetingPeriodicity;
	}

	public void setIsNewMeetingPeriodicity(Boolean isNewMeetingPeriodicity) {
		this.isNewMeetingPeriodicity = isNewMeetingPeriodicity;
	}

	/**
	 * Reads the field with the capital-letter name declared above.
	 */
	public Boolean getIsChooseVideoMeetingRoom() {
		return IsChooseVideoMeetingRoom;
	}

	public void setIsChooseVideoMeetingRoom(Boolean isChooseVideoMeetingRoom) {
		// This works without this. because the parameter starts with a lowercase i and the field
		// with an uppercase I; if either were renamed to match, the line would assign the
		// parameter to itself and the field would never change.
		IsChooseVideoMeetingRoom = isChooseVideoMeetingRoom;
	}

	/**
	 * Can return null, because this flag has no default, unlike the other Boolean flags.
	 */
	public Boolean getIsShowRoom() {
		return isShowRoom;
	}

	public void setIsShowRoom(Boolean isShowRoom) {
		this.isShowRoom = isShowRoom;
	}

	public String getNoPhoneNumberNames() {
		return noPhoneNumberNames;
	}

	public void setNoPhoneNumberNames(String noPhoneNumberNames) {
		this.noPhoneNumberNames = noPhoneNumberNames;
	}

	/**
	 * Returns the code string unchanged; the meaning of each value is in the field's comment.
	 */
	public String getRoomNeedApp() {
		return roomNeedApp;
	}

	public void setRoomNeedApp(String roomNeedApp) {
		this.roomNeedApp = roomNeedApp;
	}

	/**
	 * Returns the live list, empty by default, so a caller can test isEmpty() without first
	 * checking for null.
	 */
	public List<MtReply> getOldMtReplyList() {
		return oldMtReplyList;
	}

	/**
	 * Replaces the list reference; a null passed here makes the getter return null from then on.
	 */
	public void setOldMtReplyList(List<MtReply> oldMtReplyList) {
		this.oldMtReplyList = oldMtReplyList;
	}
	
}
