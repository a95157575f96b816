package com.rentedex.apps.meetingroom.po;

import com.rentedex.ctp.common.po.BasePO;
import java.util.Date;

/** The use of a meeting room by an approved booking. */
public class MeetingRoomRecord extends BasePO {

    private static final long serialVersionUID = 1L;

    private Long roomAppId;
    private Long roomId;
    private Long meetingId;
    private Date startDatetime;
    private Date endDatetime;
    private String description;

    public Long getRoomAppId() { return roomAppId; }
    public void setRoomAppId(Long roomAppId) { this.roomAppId = roomAppId; }
    public Long getRoomId() { return roomId; }
    public void setRoomId(Long roomId) { this.roomId = roomId; }
    public Long getMeetingId() { return meetingId; }
    public void setMeetingId(Long meetingId) { this.meetingId = meetingId; }
    public Date getStartDatetime() { return startDatetime; }
    public void setStartDatetime(Date startDatetime) { this.startDatetime = startDatetime; }
    public Date getEndDatetime() { return endDatetime; }
    public void setEndDatetime(Date endDatetime) { this.endDatetime = endDatetime; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
}
