package com.rentedex.apps.meeting.po;

import com.rentedex.ctp.common.po.BasePO;

/** The content of a meeting's type as it stood when the meeting was saved. */
public class MeetingTypeRecord extends BasePO {

    private static final long serialVersionUID = 1L;

    private Long meetingId;
    private Long meetingTypeId;
    private String typeContent;

    public Long getMeetingId() { return meetingId; }
    public void setMeetingId(Long meetingId) { this.meetingId = meetingId; }
    public Long getMeetingTypeId() { return meetingTypeId; }
    public void setMeetingTypeId(Long meetingTypeId) { this.meetingTypeId = meetingTypeId; }
    public String getTypeContent() { return typeContent; }
    public void setTypeContent(String typeContent) { this.typeContent = typeContent; }
}
