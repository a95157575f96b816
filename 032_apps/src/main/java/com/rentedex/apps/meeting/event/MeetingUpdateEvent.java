/*
 * Event carrying an edited meeting, the id of the acting user and the creation time. The source
 * goes to the Event superclass, and the other values are plain fields. The one-argument
 * constructor leaves the meeting, user and time null until their setters are called.
 */
package com.rentedex.apps.meeting.event;

import com.rentedex.apps.meeting.bo.MeetingBO;
import com.rentedex.ctp.event.Event;

import java.util.Date;

/**
 * 会议编辑事件
 */
public class MeetingUpdateEvent extends Event {

	private static final long serialVersionUID = 9220237900919189512L;

	private MeetingBO meeting;

    private Long currentUserId;

    private Date createTime;
	
	public MeetingUpdateEvent(Object source) {
		super(source);
	}

	public MeetingUpdateEvent(Object source, MeetingBO meeting, Long currentUserId, Date createTime) {
		super(source);
		this.meeting = meeting;
		this.currentUserId = currentUserId;
		this.createTime = createTime;
	}

	public MeetingBO getMeeting() {
		return meeting;
	}

	public void setMeeting(MeetingBO meeting) {
		this.meeting = meeting;
	}

	public Long getCurrentUserId() {
		return currentUserId;
	}

	public void setCurrentUserId(Long currentUserId) {
		this.currentUserId = currentUserId;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}


}
