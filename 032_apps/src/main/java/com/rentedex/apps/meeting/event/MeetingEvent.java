/*
 * General meeting event carrying a meeting, the acting user's id and a creation time, with the
 * source passed to the Event superclass. There are three constructors. The one-argument form
 * leaves every field null, and the three-argument form sets only the user and time, leaving the
 * meeting null until setMeeting is called. Any field can be changed afterwards through its setter.
 */
package com.rentedex.apps.meeting.event;

import com.rentedex.apps.meeting.bo.MeetingBO;
import com.rentedex.ctp.event.Event;

import java.util.Date;

/**
 * A general meeting event.
 */
public class MeetingEvent extends Event {

    private static final long serialVersionUID = -1673864955927498110L;

    private MeetingBO meeting;

    private Long currentUserId;

    private Date createTime;

    public MeetingEvent(Object source) {
        super(source);
    }

    /**
     * Leaves meeting null, so handlers that call getMeeting on an event built this way get null
     * unless setMeeting ran first.
     */
    public MeetingEvent(Object source, Long currentUserId, Date createTime) {
        super(source);
        this.currentUserId = currentUserId;
        this.createTime = createTime;
    }

    public MeetingEvent(Object source, MeetingBO meeting, Long currentUserId, Date createTime) {
        super(source);
        this.meeting = meeting;
        this.currentUserId = currentUserId;
        this.createTime = createTime;
    }

    public MeetingBO getMeeting() {
        return meeting;
    }

    public void setCurrentUserId(Long currentUserId) {
        this.currentUserId = currentUserId;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public Long getCurrentUserId() {
        return currentUserId;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setMeeting(MeetingBO meeting) {
        this.meeting = meeting;
    }

}
