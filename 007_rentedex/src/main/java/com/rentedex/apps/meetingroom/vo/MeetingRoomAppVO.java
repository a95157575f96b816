/*
 * Carries the inputs and the loaded objects for one meeting-room booking request between the page
 * and the processing code: submitted ids and times, the room, application, permission, record and
 * meeting objects, and periodicity data. It holds no logic beyond accessors, so keeping an id
 * field consistent with its loaded object (roomId with meetingRoom, roomAppId with meetingRoomApp)
 * is up to callers. isNew, isRoomNew and isPeriodicityNew read the id fields and
 * isCategoryPeriodicity reads category, so set those first. List fields start as empty ArrayLists
 * that the getters hand out directly, so callers can fill them in place.
 */
package com.rentedex.apps.meetingroom.vo;

import com.rentedex.apps.meeting.constants.MeetingConstant;
import com.rentedex.apps.meeting.po.MeetingPeriodicity;
import com.rentedex.apps.meeting.util.MeetingUtil;
import com.rentedex.apps.meetingroom.po.MeetingRoom;
import com.rentedex.apps.meetingroom.po.MeetingRoomApp;
import com.rentedex.apps.meetingroom.po.MeetingRoomPerm;
import com.rentedex.apps.meetingroom.po.MeetingRoomRecord;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.po.affair.CtpAffair;
import com.rentedex.v3x.meeting.domain.MtMeeting;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 选择会议室的页面参数对象
 * 
 */
public class MeetingRoomAppVO {
	private String action;// 操作类型
	/**
	 * No initializer, so this stays null until setParameterMap is called; readers must guard
	 * against null.
	 */
	private Map<String, String> parameterMap;// 前台页面对象
	private Long roomId;// 会议室ID
	private Long roomAppId;// 申请ID
	private Long roomPermId;// 会议室申请权限ID
	private Long perId;// 申请人ID
	private Long departmentId;// 申请部门ID
	private Long accountId;// 单位ID
	private Long meetingId;// 会议ID
	private String meetingName;// 会议名称
	/**
	 * Start and end hold the times chosen on the page; nothing here checks that start precedes
	 * end, so callers must validate the range.
	 */
	private Date startDatetime;// 开始时间 ：前台选择的开始时间
	private Date endDatetime;// 结束时间 ：前台选择的结束时间
	private Boolean roomNeedApp;// 是否需要审核
	private Integer status;
	private Integer usedStatus;
	private String description;// 使用说明

	private Long auditingId;// 会议室管理员的ID，需要管理审核权限
	/**
	 * Defaults to the single-meeting key, so isCategoryPeriodicity returns false until setCategory
	 * stores the periodicity key.
	 */
	private Integer category = MeetingConstant.MeetingCategoryEnum.single
			.key();// 会议类型，单次或周期

	/* for periodicity */
	private Long periodicityTemplateId;// 周期性模板的ID
	private Long periodicityId; // 周期性变化对象ID
	/**
	 * The periodicity lists start empty rather than null, so a caller can add one entry per
	 * occurrence without a null check; the setters can still replace them with null.
	 */
	private List<Long> periodicityRoomAppIdList = new ArrayList<Long>();// 周期性会议室申请对象ID集合
	private List<Date[]> periodicityDatesList = new ArrayList<Date[]>();// 周期性的会议室的使用时间点

	/**
	 * Holds a single date that is overwritten on each pass while periodic applications are built,
	 * so it only reflects the occurrence currently being processed.
	 */
	private Date nextDate;// 周期性申请的时候，记录每循环周期的开始时间
	/**
	 * Primitive boolean, so it is false when unset, unlike the Boolean flags below, which can be
	 * null.
	 */
	private boolean checkRoomChangeFlag;// 发起周期性会议时,是否跟换了会议室

	private String roomAppedName; // 会议室 经过预约 的信息
	private MeetingRoom meetingRoom;// 使用的会议室对象
	private MeetingRoomApp meetingRoomApp;// 使用的会议申请对象
	private MeetingRoomApp roomOldApp;// 会议室的原来的使用对象
	private MeetingRoomPerm meetingRoomPerm;// 会议申请人的权限对象
	private MeetingRoomRecord meetingRoomRecord;// 会议室的使用记录对象
	private MtMeeting meeting;// 使用的会议对象
	private MeetingPeriodicity periodicity;// 使用的会议周期性对象
	private CtpAffair currentAffair;// 处理页面使用
	private List<MtMeeting> periodicityMeetingList;// 周期性会议的会议集合
	/**
	 * Starts empty like the other collection fields, so getRoomPermList returns a list even before
	 * any permissions are loaded.
	 */
	private List<MeetingRoomPerm> roomPermList = new ArrayList<MeetingRoomPerm>();

	/* Other params */
	private List<Long> adminIdList = new ArrayList<Long>();// 结果集,选择的会议室管理人员ID

	private List<Long> auditingIdList = new ArrayList<Long>();// 审核权限集合
	private Date systemNowDatetime;// 服务器的当前系统时间
	private User currentUser;// 当前登录的用户
	/**
	 * Defaults to false rather than null, so callers can unbox getIsBatch safely unless
	 * setIsBatch(null) was called.
	 */
	private Boolean isBatch = false;// 是否是批量审批
	private Boolean isSingleEdit = false; // 单次编辑方式
	private Long oldRoomAppId; // 原旧房间申请id
	private Long oldRoomId;
	private Long proxyId;

	private Long affairId;

	/* 新建周期性会议是否成功 */
	private Boolean isNewMeetingPeriodicity = true;

	/**
	 * Starts non-null, so callers can append to the message without a null check unless
	 * setMsg(null) replaced it.
	 */
	private String msg = "";

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public Map<String, String> getParameterMap() {
		return parameterMap;
	}

	public void setParameterMap(Map<String, String> parameterMap) {
		this.parameterMap = parameterMap;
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

	public Long getRoomPermId() {
		return roomPermId;
	}

	public void setRoomPermId(Long roomPermId) {
		this.roomPermId = roomPermId;
	}

	public Long getPerId() {
		return perId;
	}

	public void setPerId(Long perId) {
		this.perId = perId;
	}

	public Long getDepartmentId() {
		return departmentId;
	}

	public void setDepartmentId(Long departmentId) {
		this.departmentId = departmentId;
	}

	public Long getAccountId() {
		return accountId;
	}

	public void setAccountId(Long accountId) {
		this.accountId = accountId;
	}

	public Date getStartDatetime() {
		return startDatetime;
	}

	public void setStartDatetime(Date startDatetime) {
		this.startDatetime = startDatetime;
	}

	public Date getEndDatetime() {
		return endDatetime;
	}

	public void setEndDatetime(Date endDatetime) {
		this.endDatetime = endDatetime;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Long getMeetingId() {
		return meetingId;
	}

	public void setMeetingId(Long meetingId) {
		this.meetingId = meetingId;
	}

	public Long getPeriodicityId() {
		return periodicityId;
	}

	public void setPeriodicityId(Long periodicityId) {
		this.periodicityId = periodicityId;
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

	public MeetingRoomPerm getMeetingRoomPerm() {
		return meetingRoomPerm;
	}

	public void setMeetingRoomPerm(MeetingRoomPerm meetingRoomPerm) {
		this.meetingRoomPerm = meetingRoomPerm;
	}

	public MtMeeting getMeeting() {
		return meeting;
	}

	public void setMeeting(MtMeeting meeting) {
		this.meeting = meeting;
	}

	public User getCurrentUser() {
		return currentUser;
	}

	public void setCurrentUser(User currentUser) {
		this.currentUser = currentUser;
	}

	public List<MtMeeting> getPeriodicityMeetingList() {
		return periodicityMeetingList;
	}

	public void setPeriodicityMeetingList(
			List<MtMeeting> periodicityMeetingList) {
		this.periodicityMeetingList = periodicityMeetingList;
	}

	public MeetingRoomRecord getMeetingRoomRecord() {
		return meetingRoomRecord;
	}

	public void setMeetingRoomRecord(MeetingRoomRecord meetingRoomRecord) {
		this.meetingRoomRecord = meetingRoomRecord;
	}

	public CtpAffair getCurrentAffair() {
		return currentAffair;
	}

	public void setCurrentAffair(CtpAffair currentAffair) {
		this.currentAffair = currentAffair;
	}

	public String getRoomAppedName() {
		return roomAppedName;
	}

	public void setRoomAppedName(String roomAppedName) {
		this.roomAppedName = roomAppedName;
	}

	/**
	 * Unlike the other flags, this has no default, so unboxing the returned value throws
	 * NullPointerException when it was never set.
	 */
	public Boolean getRoomNeedApp() {
		return roomNeedApp;
	}

	public void setRoomNeedApp(Boolean roomNeedApp) {
		this.roomNeedApp = roomNeedApp;
	}

	public Date getSystemNowDatetime() {
		return systemNowDatetime;
	}

	public void setSystemNowDatetime(Date systemNowDatetime) {
		this.systemNowDatetime = systemNowDatetime;
	}

	/**
	 * Returns the stored list itself rather than a copy, so changes a caller makes are seen by
	 * every later reader of this object.
	 */
	public List<Long> getAdminIdList() {
		return adminIdList;
	}

	public void setAdminIdList(List<Long> adminIdList) {
		this.adminIdList = adminIdList;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	/**
	 * Each element is a Date array for one periodic occurrence; the list is shared the same way as
	 * the other list getters.
	 */
	public List<Date[]> getPeriodicityDatesList() {
		return periodicityDatesList;
	}

	public void setPeriodicityDatesList(List<Date[]> periodicityDatesList) {
		this.periodicityDatesList = periodicityDatesList;
	}

	public Long getPeriodicityTemplateId() {
		return periodicityTemplateId;
	}

	public void setPeriodicityTemplateId(Long periodicityTemplateId) {
		this.periodicityTemplateId = periodicityTemplateId;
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

	public MeetingPeriodicity getPeriodicity() {
		return periodicity;
	}

	public void setPeriodicity(MeetingPeriodicity periodicity) {
		this.periodicity = periodicity;
	}

	public Integer getUsedStatus() {
		return usedStatus;
	}

	public void setUsedStatus(Integer usedStatus) {
		this.usedStatus = usedStatus;
	}

	public Long getOldRoomAppId() {
		return oldRoomAppId;
	}

	public void setOldRoomAppId(Long oldRoomAppId) {
		this.oldRoomAppId = oldRoomAppId;
	}

	public Long getOldRoomId() {
		return oldRoomId;
	}

	public void setOldRoomId(Long oldRoomId) {
		this.oldRoomId = oldRoomId;
	}

	public MeetingRoomApp getRoomOldApp() {
		return roomOldApp;
	}

	public void setRoomOldApp(MeetingRoomApp roomOldApp) {
		this.roomOldApp = roomOldApp;
	}

	public List<Long> getAuditingIdList() {
		return auditingIdList;
	}

	public void setAuditingIdList(List<Long> auditingIdList) {
		this.auditingIdList = auditingIdList;
	}

	public List<Long> getPeriodicityRoomAppIdList() {
		return periodicityRoomAppIdList;
	}

	public void setPeriodicityRoomAppIdList(List<Long> periodicityRoomAppIdList) {
		this.periodicityRoomAppIdList = periodicityRoomAppIdList;
	}

	public Long getProxyId() {
		return proxyId;
	}

	public void setProxyId(Long proxyId) {
		this.proxyId = proxyId;
	}

	public Long getAffairId() {
		return affairId;
	}

	public void setAffairId(Long affairId) {
		this.affairId = affairId;
	}

	public String getMeetingName() {
		return meetingName;
	}

	public void setMeetingName(String meetingName) {
		this.meetingName = meetingName;
	}

	public Long getAuditingId() {
		return auditingId;
	}

	public void setAuditingId(Long auditingId) {
		this.auditingId = auditingId;
	}

	public List<MeetingRoomPerm> getRoomPermList() {
		return roomPermList;
	}

	public void setRoomPermList(List<MeetingRoomPerm> roomPermList) {
		this.roomPermList = roomPermList;
	}

	public Date getNextDate() {
		return nextDate;
	}

	public void setNextDate(Date nextDate) {
		this.nextDate = nextDate;
	}

	public Integer getCategory() {
		return category;
	}

	public void setCategory(Integer category) {
		this.category = category;
	}

	/**
	 * 是否属于会议室申请对象是新建的:
	 * 
	 * @return
	 */
	public boolean isNew() {
		// Decides newness only from roomAppId through MeetingUtil.isIdNull, without looking at
		// meetingRoomApp, so the id must be set for an existing application to be treated as
		// existing.
		return MeetingUtil.isIdNull(roomAppId);
	}

	public boolean isRoomNew() {
		// Same test applied to roomId; the meetingRoom field is not consulted.
		return MeetingUtil.isIdNull(roomId);
	}

	public boolean isPeriodicityNew() {
		// Same test applied to periodicityId; the periodicity object itself is not consulted.
		return MeetingUtil.isIdNull(periodicityId);
	}

	/**
	 * 是否是周期性会议
	 * 
	 * @return
	 */
	public boolean isCategoryPeriodicity() {
		// Compares category with the periodicity key, so the result depends only on what
		// setCategory last stored, starting from the single-meeting default.
		return category == MeetingConstant.MeetingCategoryEnum.periodicity
				.key();
	}

	public Boolean getIsNewMeetingPeriodicity() {
		return isNewMeetingPeriodicity;
	}

	public void setIsNewMeetingPeriodicity(Boolean isNewMeetingPeriodicity) {
		this.isNewMeetingPeriodicity = isNewMeetingPeriodicity;
	}

	/**
	 * Uses the get prefix on a primitive boolean; code that looks up accessors by name must use
	 * getCheckRoomChangeFlag, not isCheckRoomChangeFlag.
	 */
	public boolean getCheckRoomChangeFlag() {
		return checkRoomChangeFlag;
	}

	public void setCheckRoomChangeFlag(boolean checkRoomChangeFlag) {
		this.checkRoomChangeFlag = checkRoomChangeFlag;
	}

}
