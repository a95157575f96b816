/*
 * Event carrying a sent meeting, the acting user's id and the creation time, with the source
 * passed to the Event superclass. The one-argument constructor leaves the meeting, user and time
 * null, so they must be set through the setters before handlers read them.
 */
package com.rentedex.apps.meeting.event;

import com.rentedex.apps.meeting.bo.MeetingBO;
import com.rentedex.ctp.event.Event;

import java.util.Date;

public class MeetingSendEvent extends Event {

	private static final long serialVersionUID = -3709365599478933879L;
	
	private MeetingBO meeting;

    private Long currentUserId;

    private Date createTime;


	public MeetingSendEvent(Object source) {
		super(source);
	}
	
	public MeetingSendEvent(Object source, MeetingBO meeting, Long currentUserId, Date createTime) {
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
