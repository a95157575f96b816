/*
 * Mutable holder for an edoc summary's ids, deadline, timing, state, flow and document fields. It
 * is exposed only through plain getters and setters that store and return values unchanged, with
 * no validation. Most reference fields start null. Deadline, advanceRemind, edocType, state and
 * hasAttachments start with set values, so a new instance reads as those values until a setter
 * changes them.
 */
package com.rentedex.apps.edoc.bo;

import java.sql.Timestamp;
import java.util.Date;

public class EdocSummaryBO {

	private Long id;
	/**
	 * Held as a String while id and caseId are Long, so callers converting between them must parse
	 * or format the value.
	 */
	private String processId;
	private Long caseId;
	private Long archiveId;
	/**
	 * Starts at -1 rather than null, so getDeadline returns -1 on a new instance.
	 * setDeadline(null) can still leave it null, and unboxing that into a long throws
	 * NullPointerException.
	 */
	private Long deadline = Long.valueOf(-1L);
	private Date deadlineDatetime;
	/**
	 * Starts at 0 rather than null, so a new instance reports zero until it is set.
	 */
	private Long advanceRemind = Long.valueOf(0L);
	/**
	 * Timestamp subclasses Date, so createTime can keep nanoseconds while deadlineDatetime is a
	 * plain Date.
	 */
	private Timestamp createTime;
	/**
	 * Stored separately from startMemberId, and neither setter touches the other field, so the two
	 * values can differ.
	 */
	private Long startUserId;
	private int edocType = 0;
	private int state = 0;
	private Long orgAccountId;
	private Long runWorkTime;
	private Long overWorkTime;
	/**
	 * Stored separately from templeteId with its own accessor pair. Setting one leaves the other
	 * unchanged, so reading the field that was never set returns null.
	 */
	private Long templateId;
	private boolean hasAttachments = false;
	private Long startMemberId;
	private Long templeteId;
	private String subject;
	private String urgentLevel;
	private String serialNo;
	private String sendUnit;
	private String docMark;
	/**
	 * Integer, so null can mark it unset, whereas the int edocType cannot be null and defaults to
	 * 0.
	 */
	private Integer govdocType;
	private Long formAppid;
	private Long formRecordid;
	public Long getId() {
		return id;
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
	public String getProcessId() {
		return processId;
	}
	public void setProcessId(String processId) {
		this.processId = processId;
	}
	public Long getArchiveId() {
		return archiveId;
	}
	public void setArchiveId(Long archiveId) {
		this.archiveId = archiveId;
	}
	public Long getDeadline() {
		return deadline;
	}
	public void setDeadline(Long deadline) {
		this.deadline = deadline;
	}
	public Date getDeadlineDatetime() {
		return deadlineDatetime;
	}
	public void setDeadlineDatetime(Date deadlineDatetime) {
		this.deadlineDatetime = deadlineDatetime;
	}
	public Long getAdvanceRemind() {
		return advanceRemind;
	}
	public void setAdvanceRemind(Long advanceRemind) {
		this.advanceRemind = advanceRemind;
	}
	public Timestamp getCreateTime() {
		return createTime;
	}
	public void setCreateTime(Timestamp createTime) {
		this.createTime = createTime;
	}
	public Long getStartUserId() {
		return startUserId;
	}
	public void setStartUserId(Long startUserId) {
		this.startUserId = startUserId;
	}
	public String getUrgentLevel() {
		return urgentLevel;
	}
	public void setUrgentLevel(String urgentLevel) {
		this.urgentLevel = urgentLevel;
	}
	public int getEdocType() {
		return edocType;
	}
	public void setEdocType(int edocType) {
		this.edocType = edocType;
	}
	public int getState() {
		return state;
	}
	public void setState(int state) {
		this.state = state;
	}
	public Long getOrgAccountId() {
		return orgAccountId;
	}
	public void setOrgAccountId(Long orgAccountId) {
		this.orgAccountId = orgAccountId;
	}
	public Long getCaseId() {
		return caseId;
	}
	public void setCaseId(Long caseId) {
		this.caseId = caseId;
	}
	public Long getRunWorkTime() {
		return runWorkTime;
	}
	public void setRunWorkTime(Long runWorkTime) {
		this.runWorkTime = runWorkTime;
	}
	public Long getOverWorkTime() {
		return overWorkTime;
	}
	public void setOverWorkTime(Long overWorkTime) {
		this.overWorkTime = overWorkTime;
	}
	public Long getTemplateId() {
		return templateId;
	}
	public void setTemplateId(Long templateId) {
		this.templateId = templateId;
	}
	public boolean isHasAttachments() {
		return hasAttachments;
	}
	public void setHasAttachments(boolean hasAttachments) {
		this.hasAttachments = hasAttachments;
	}
	public String getSerialNo() {
		return serialNo;
	}
	public void setSerialNo(String serialNo) {
		this.serialNo = serialNo;
	}
	public String getSendUnit() {
		return sendUnit;
	}
	public void setSendUnit(String sendUnit) {
		this.sendUnit = sendUnit;
	}
	public String getDocMark() {
		return docMark;
	}
	public void setDocMark(String docMark) {
		this.docMark = docMark;
	}
	public Long getStartMemberId() {
		return startMemberId;
	}
	public void setStartMemberId(Long startMemberId) {
		this.startMemberId = startMemberId;
	}
	public Long getTempleteId() {
		return templeteId;
	}
	public void setTempleteId(Long templeteId) {
		this.templeteId = templeteId;
	}

	public Integer getGovdocType() {
		return govdocType;
	}

	public void setGovdocType(Integer govdocType) {
		this.govdocType = govdocType;
	}

	public Long getFormAppid() {
		return formAppid;
	}

	public void setFormAppid(Long formAppid) {
		this.formAppid = formAppid;
	}

	public Long getFormRecordid() {
		return formRecordid;
	}

	public void setFormRecordid(Long formRecordid) {
		this.formRecordid = formRecordid;
	}

}
