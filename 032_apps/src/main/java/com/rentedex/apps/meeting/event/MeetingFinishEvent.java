/*
 * Event carrying a finished meeting, the id of the acting user and the creation time. The source
 * goes to the Event superclass, and the other values are plain fields. The one-argument
 * constructor leaves the meeting, user and time null until their setters are called, so handlers
 * must not count on them being set.
 */
package com.rentedex.apps.meeting.event;

import com.rentedex.apps.meeting.bo.MeetingBO;
import com.rentedex.ctp.event.Event;

import java.util.Date;

public class MeetingFinishEvent extends Event {

    private static final long serialVersionUID = -7117300354755768036L;

    private MeetingBO meeting;

    private Long currentUserId;

    private Date createTime;

    public MeetingFinishEvent(Object source) {
        super(source);
    }

    public MeetingFinishEvent(Object source, MeetingBO meeting, Long currentUserId, Date createTime) {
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
