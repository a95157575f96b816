package com.rentedex.apps.meeting.vo;

import java.io.Serializable;
import java.util.Date;

/** A conferee who is held by another meeting at the same time: the member and that meeting. */
public class ConfereesConflictVO implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String name;
    private Long meetingId;
    private String mtTitle;
    private Date beginDate;
    private Date endDate;

    public Long getId() { return id; }
    public void setId(Long id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public Long getMeetingId() { return meetingId; }
    public void setMeetingId(Long meetingId) { this.meetingId = meetingId; }
    public String getMtTitle() { return mtTitle; }
    public void setMtTitle(String mtTitle) { this.mtTitle = mtTitle; }
    public Date getBeginDate() { return beginDate; }
    public void setBeginDate(Date beginDate) { this.beginDate = beginDate; }
    public Date getEndDate() { return endDate; }
    public void setEndDate(Date endDate) { this.endDate = endDate; }
}
