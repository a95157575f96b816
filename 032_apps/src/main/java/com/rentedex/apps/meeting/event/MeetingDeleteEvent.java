/*
 * Event carrying a deleted meeting, together with the id of the user who acted and the time the
 * event was created. The source goes to the Event superclass, and the other values are plain
 * fields. The one-argument constructor leaves the meeting, user and time null, so a caller must
 * set them before handlers read them.
 */
package com.rentedex.apps.meeting.event;

import com.rentedex.apps.meeting.bo.MeetingBO;
import com.rentedex.ctp.event.Event;

import java.util.Date;

public class MeetingDeleteEvent extends Event {

    private static final long serialVersionUID = -5675440271949024941L;

    private MeetingBO meeting;

    private Long currentUserId;

    private Date createTime;

    public MeetingDeleteEvent(Object source) {
        super(source);
    }

    public MeetingDeleteEvent(Object source, MeetingBO meeting, Long currentUserId, Date createTime) {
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
