package com.rentedex.apps.meeting.po;

import com.rentedex.ctp.common.po.BasePO;

import java.util.Date;

/** A resource reserved by a meeting for its time. */
public class MeetingResources extends BasePO {

    private static final long serialVersionUID = 1L;

    private Long meetingId;
    private Long resourceId;
    private Long userId;
    private Date beginDate;
    private Date endDate;
    private boolean reserveFlag;

    public Long getMeetingId() { return meetingId; }
    public void setMeetingId(Long meetingId) { this.meetingId = meetingId; }
    public Long getResourceId() { return resourceId; }
    public void setResourceId(Long resourceId) { this.resourceId = resourceId; }
    public Long getUserId() { return userId; }
    public void setUserId(Long userId) { this.userId = userId; }
    public Date getBeginDate() { return beginDate; }
    public void setBeginDate(Date beginDate) { this.beginDate = beginDate; }
    public Date getEndDate() { return endDate; }
    public void setEndDate(Date endDate) { this.endDate = endDate; }
    public boolean isReserveFlag() { return reserveFlag; }
    public void setReserveFlag(boolean reserveFlag) { this.reserveFlag = reserveFlag; }
}
