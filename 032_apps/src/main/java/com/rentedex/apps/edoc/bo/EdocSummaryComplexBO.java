/*
 * Row type returned by EdocApi.findMyPendingEdocByExpectedProcessTime. It pairs an affair's id and
 * states with the summary's subject, unit, body type, deadlines and urgency. All fields go through
 * plain accessors, with no validation and no defaults beyond Java's.
 */
package com.rentedex.apps.edoc.bo;

import java.util.Date;

public class EdocSummaryComplexBO {

	/**
	 * Kept apart from deadLineDate, and the two Date fields are set independently. Each setter
	 * stores the given Date object itself, so changing that object later changes what the getter
	 * returns.
	 */
	private Date deadLineDisplayDate;
	private Date deadLineDate;
	private Long affairId;
	/**
	 * affairState is an int that starts at 0, while affairSubState is an Integer that starts null,
	 * so only the sub-state can show it was never set.
	 */
	private int affairState;
	private Integer affairSubState;
	private String subject;
	private String edocUnit;
	private String bodyType;
	/**
	 * Starts false until setHasAttachments is called, independent of any attachment list.
	 */
	private boolean hasAttachments;
	private int state;
	private Long startUserId;
	private String urgentLevel;

	public Date getDeadLineDisplayDate() {
		return deadLineDisplayDate;
	}

	public void setDeadLineDisplayDate(Date deadLineDisplayDate) {
		this.deadLineDisplayDate = deadLineDisplayDate;
	}

	public Date getDeadLineDate() {
		return deadLineDate;
	}

	public void setDeadLineDate(Date deadLineDate) {
		this.deadLineDate = deadLineDate;
	}

	public Long getAffairId() {
		return affairId;
	}

	public void setAffairId(Long affairId) {
		this.affairId = affairId;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public Long getStartUserId() {
		return startUserId;
	}

	public void setStartUserId(Long startUserId) {
		this.startUserId = startUserId;
	}

	public String getEdocUnit() {
		return edocUnit;
	}

	public void setEdocUnit(String edocUnit) {
		this.edocUnit = edocUnit;
	}

	public String getUrgentLevel() {
		return urgentLevel;
	}

	public void setUrgentLevel(String urgentLevel) {
		this.urgentLevel = urgentLevel;
	}

	public String getBodyType() {
		return bodyType;
	}

	public void setBodyType(String bodyType) {
		this.bodyType = bodyType;
	}

	public boolean isHasAttachments() {
		return hasAttachments;
	}

	public void setHasAttachments(boolean hasAttachments) {
		this.hasAttachments = hasAttachments;
	}

	public int getAffairState() {
		return affairState;
	}

	public void setAffairState(int affairState) {
		this.affairState = affairState;
	}

	public Integer getAffairSubState() {
		return affairSubState;
	}

	public void setAffairSubState(Integer affairSubState) {
		this.affairSubState = affairSubState;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}
}
