package com.rentedex.apps.plan.bo;

/**
 * 计划引用的会议：会议列表一行所显示的内容
 */
public class RefMeetingBO {

	/** 会议 id */
	private Long id;
	/** 会议 id（字符串，页面用） */
	private String meetingIdStr;
	/** 会议名称 */
	private String title;
	/** 发起人 */
	private Long createUserId;
	/** 发起人名称 */
	private String createUserName;
	/** 发起部门 */
	private String sendDepartment;
	/** 开始时间 */
	private String beginDateStr;
	/** 结束时间 */
	private String endDateStr;
	/** 会议地点 */
	private String meetingPlace;
	/** 回执状态 */
	private String replyStateStr;
	/** 是否有附件 */
	private boolean hasAttachments;
	/** 正文类型 */
	private String contentType;
	/** 是否视频会议 */
	private boolean video;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getMeetingIdStr() {
		return meetingIdStr;
	}

	public void setMeetingIdStr(String meetingIdStr) {
		this.meetingIdStr = meetingIdStr;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public Long getCreateUserId() {
		return createUserId;
	}

	public void setCreateUserId(Long createUserId) {
		this.createUserId = createUserId;
	}

	public String getCreateUserName() {
		return createUserName;
	}

	public void setCreateUserName(String createUserName) {
		this.createUserName = createUserName;
	}

	public String getSendDepartment() {
		return sendDepartment;
	}

	public void setSendDepartment(String sendDepartment) {
		this.sendDepartment = sendDepartment;
	}

	public String getBeginDateStr() {
		return beginDateStr;
	}

	public void setBeginDateStr(String beginDateStr) {
		this.beginDateStr = beginDateStr;
	}

	public String getEndDateStr() {
		return endDateStr;
	}

	public void setEndDateStr(String endDateStr) {
		this.endDateStr = endDateStr;
	}

	public String getMeetingPlace() {
		return meetingPlace;
	}

	public void setMeetingPlace(String meetingPlace) {
		this.meetingPlace = meetingPlace;
	}

	public String getReplyStateStr() {
		return replyStateStr;
	}

	public void setReplyStateStr(String replyStateStr) {
		this.replyStateStr = replyStateStr;
	}

	public boolean isHasAttachments() {
		return hasAttachments;
	}

	public void setHasAttachments(boolean hasAttachments) {
		this.hasAttachments = hasAttachments;
	}

	public String getContentType() {
		return contentType;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public boolean isVideo() {
		return video;
	}

	public void setVideo(boolean video) {
		this.video = video;
	}
}
