/*
 * Event carrying a meeting, the id of the replying user, the reply time and an integer reply
 * state. The source goes to the Event superclass, and the other values are plain fields. Unlike
 * the other meeting events, it records a reply time rather than a creation time.
 */
package com.rentedex.apps.meeting.event;

import com.rentedex.apps.meeting.bo.MeetingBO;
import com.rentedex.ctp.event.Event;

import java.util.Date;

public class MeetingReplyEvent extends Event {

	private static final long serialVersionUID = 3821009792700083392L;
	
	private MeetingBO meeting;

    private Long currentUserId;

    private Date replyTime;

    /**
     * Primitive int, so after the one-argument constructor it reads 0, and an unset state cannot
     * be told apart from an explicit 0.
     */
    private int replyState;

	public MeetingReplyEvent(Object source) {
		super(source);
	}
	
	public MeetingReplyEvent(Object source, MeetingBO meeting, Long currentUserId, Date replyTime, int replyState) {
		super(source);
		this.meeting = meeting;
		this.currentUserId = currentUserId;
		this.replyTime = replyTime;
		this.replyState = replyState;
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

	public Date getReplyTime() {
		return replyTime;
	}

	public void setReplyTime(Date replyTime) {
		this.replyTime = replyTime;
	}

	public int getReplyState() {
		return replyState;
	}

	public void setReplyState(int replyState) {
		this.replyState = replyState;
	}
}
