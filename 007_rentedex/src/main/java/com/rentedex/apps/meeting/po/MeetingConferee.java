package com.rentedex.apps.meeting.po;

import com.rentedex.ctp.common.po.BasePO;

/** A conferee of a meeting: a member, department or other entity chosen, in the order of the selection. */
public class MeetingConferee extends BasePO {

    private static final long serialVersionUID = 1L;

    private Long meetingId;
    private String confereeType;
    private Long confereeId;
    private Integer sortId;
    private Integer type;

    public Long getMeetingId() { return meetingId; }
    public void setMeetingId(Long meetingId) { this.meetingId = meetingId; }
    public String getConfereeType() { return confereeType; }
    public void setConfereeType(String confereeType) { this.confereeType = confereeType; }
    public Long getConfereeId() { return confereeId; }
    public void setConfereeId(Long confereeId) { this.confereeId = confereeId; }
    public Integer getSortId() { return sortId; }
    public void setSortId(Integer sortId) { this.sortId = sortId; }
    public Integer getType() { return type; }
    public void setType(Integer type) { this.type = type; }
}
