package com.rentedex.apps.m1.calendar.vo;

import com.rentedex.apps.m1.common.vo.MBaseVO;
import java.util.Date;

/**
 * One entry of a member's timeline on the mobile client: a calendar event, plan, task, meeting, collaboration or document
 * (its type), its subject, time, reminder, importance, state and sender.
 */
public class MTimeCalEvent extends MBaseVO {

	private static final long serialVersionUID = -6283745021939487561L;

	/** The id of the entry in its own app. */
	private long timeCalEventID;

	/** The app of the entry: event, plan, task, meeting, collaboration or edoc. */
	private String type;

	private String subject;

	private Date beginDate;

	private Date endDate;

	/** The reminder before the beginning, in minutes (0: none). */
	private long alarmDate;

	/** The importance (1 ordinary). */
	private Integer signifyType;

	private String states;

	/** Who sent it (for documents the sender's id, shown as his name). */
	private String senderName;

	private boolean hasAttachments;

	/** Whether the member made the event himself. */
	private boolean addedEvent;

	public long getTimeCalEventID() {
		return timeCalEventID;
	}

	public void setTimeCalEventID(long timeCalEventID) {
		this.timeCalEventID = timeCalEventID;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public Date getBeginDate() {
		return beginDate;
	}

	public void setBeginDate(Date beginDate) {
		this.beginDate = beginDate;
	}

	public Date getEndDate() {
		return endDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	public long getAlarmDate() {
		return alarmDate;
	}

	public void setAlarmDate(long alarmDate) {
		this.alarmDate = alarmDate;
	}

	public Integer getSignifyType() {
		return signifyType;
	}

	public void setSignifyType(Integer signifyType) {
		this.signifyType = signifyType;
	}

	public String getStates() {
		return states;
	}

	public void setStates(String states) {
		this.states = states;
	}

	public String getSenderName() {
		return senderName;
	}

	public void setSenderName(String senderName) {
		this.senderName = senderName;
	}

	public boolean isHasAttachments() {
		return hasAttachments;
	}

	public void setHasAttachments(boolean hasAttachments) {
		this.hasAttachments = hasAttachments;
	}

	public boolean isAddedEvent() {
		return addedEvent;
	}

	public void setAddedEvent(boolean addedEvent) {
		this.addedEvent = addedEvent;
	}
}
