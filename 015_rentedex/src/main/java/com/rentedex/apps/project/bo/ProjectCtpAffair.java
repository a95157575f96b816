/*
 * Holds the display data for one affair item as a mutable bean of paired getters and setters with
 * no logic of its own. Each value is stored exactly as passed in, with no validation, conversion
 * or cross-field checks, so callers must keep the fields consistent themselves. Unset object
 * fields stay null, the boolean flags default to false, and the progress value defaults to 0.
 */
package com.rentedex.apps.project.bo;

public class ProjectCtpAffair {

	private Long id;
	private String subject;
	private String link;
	/**
	 * Kept as a string, so no date parsing or format check happens here; any ordering or
	 * comparison is left to the caller.
	 */
	private String createDate;
	private Long senderId;
	/**
	 * The text state and the numeric state are independent fields, and setting one never updates
	 * the other.
	 */
	private String stateStr;
	private Integer state;
	private boolean hasAttachments;
    /**
     * Stored separately from id, and nothing here ties the two values together.
     */
    private Long colSummaryId;
    /// 紧急程度标记
    private Integer importantLevel;   
    
    private String bodyType;
    private String meetingNature;
    /**
     * 显示时钟图标：true:显示，false:不显示
     */
    private boolean showClockIcon;
    /**
     * 是否超期
     */
    private boolean overTime;
    /**
     * 流程期限
     */
    private String deadLine;
    /**
     * 当前事项是否可转发
     */
    private boolean canForward;
    
    /**
     * 流程进度
     */
    private int processOver;

    /**
     * 流程是否中止
     * true:中止  false:未中止
     */
    private boolean processStop;

	public String getCreateDate() {
		return createDate;
	}
	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}
	public Long getSenderId() {
		return senderId;
	}
	public void setSenderId(Long senderId) {
		this.senderId = senderId;
	}
	public String getStateStr() {
		return stateStr;
	}
	public void setStateStr(String stateStr) {
		this.stateStr = stateStr;
	}
	public Integer getState() {
		return state;
	}
	public void setState(Integer state) {
		this.state = state;
	}
	public Long getId() {
		return id;
	}
	public boolean isCanForward() {
		return canForward;
	}
	public void setCanForward(boolean canForward) {
		this.canForward = canForward;
	}
	public void setId(Long id) {
		this.id = id;
	}
	public String getSubject() {
		return subject;
	}
	public void setSubject(String subject) {
		this.subject = subject;
	}
	public boolean getHasAttachments() {
		return hasAttachments;
	}

	public void setHasAttachments(boolean hasAttachments) {
		this.hasAttachments = hasAttachments;
	}
	public Long getColSummaryId() {
		return colSummaryId;
	}
	public void setColSummaryId(Long colSummaryId) {
		this.colSummaryId = colSummaryId;
	}
	public Integer getImportantLevel() {
		return importantLevel;
	}
	public void setImportantLevel(Integer importantLevel) {
		this.importantLevel = importantLevel;
	}
	
	public String getBodyType() {
		return bodyType;
	}
	public void setBodyType(String bodyType) {
		this.bodyType = bodyType;
	}
	public String getMeetingNature() {
		return meetingNature;
	}
	public void setMeetingNature(String meetingNature) {
		this.meetingNature = meetingNature;
	}
	
	/**
	 * The clock-icon and overdue flags are plain stored values and are not computed from the
	 * deadline string.
	 */
	public boolean isShowClockIcon() {
		return showClockIcon;
	}
	public void setShowClockIcon(boolean showClockIcon) {
		this.showClockIcon = showClockIcon;
	}
	public boolean isOverTime() {
		return overTime;
	}
	public void setOverTime(boolean overTime) {
		this.overTime = overTime;
	}
	public String getDeadLine() {
		return deadLine;
	}
	public void setDeadLine(String deadLine) {
		this.deadLine = deadLine;
	}
	public String getLink() {
		return link;
	}
	public void setLink(String link) {
		this.link = link;
	}
	/**
	 * Returns 0 if progress was never set, because the field is a primitive int, and no range is
	 * enforced.
	 */
	public int getProcessOver() {
		return processOver;
	}
	public void setProcessOver(int processOver) {
		this.processOver = processOver;
	}
	/**
	 * Returns false if never set, so the process reads as not stopped.
	 */
	public boolean isProcessStop() {
		return processStop;
	}
	public void setProcessStop(boolean processStop) {
		this.processStop = processStop;
	}
	
	
}
