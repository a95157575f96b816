// Stand-in for the meeting app's meeting (the meeting app is the host's).
package com.rentedex.v3x.meeting.domain;

import java.util.Date;

public class MtMeeting {

    private Long id;
    private String title;
    private Long createUser;
    private Date createDate;
    private String dataFormat;
    private boolean hasAttachments;
    private int state;
    private String meetingType;
    private Date beginDate;
    private Date endDate;
    /** The place written in, or the meeting room booked (its id). */
    private String meetPlace;
    private Long room;

    public Date getBeginDate() { return beginDate; }
    public void setBeginDate(Date beginDate) { this.beginDate = beginDate; }
    public Date getEndDate() { return endDate; }
    public void setEndDate(Date endDate) { this.endDate = endDate; }
    public String getMeetPlace() { return meetPlace; }
    public void setMeetPlace(String meetPlace) { this.meetPlace = meetPlace; }
    public Long getRoom() { return room; }
    public void setRoom(Long room) { this.room = room; }

    public Long getId() { return id; }
    public void setId(Long id) { this.id = id; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public Long getCreateUser() { return createUser; }
    public void setCreateUser(Long createUser) { this.createUser = createUser; }
    public Date getCreateDate() { return createDate; }
    public void setCreateDate(Date createDate) { this.createDate = createDate; }
    public String getDataFormat() { return dataFormat; }
    public void setDataFormat(String dataFormat) { this.dataFormat = dataFormat; }
    public boolean isHasAttachments() { return hasAttachments; }
    public void setHasAttachments(boolean hasAttachments) { this.hasAttachments = hasAttachments; }
    public int getState() { return state; }
    public void setState(int state) { this.state = state; }
    public String getMeetingType() { return meetingType; }
    public void setMeetingType(String meetingType) { this.meetingType = meetingType; }
}
