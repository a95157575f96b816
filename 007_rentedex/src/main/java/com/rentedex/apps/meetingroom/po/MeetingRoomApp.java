package com.rentedex.apps.meetingroom.po;

import com.rentedex.ctp.common.po.BasePO;
import java.util.Date;

/** A booking of a meeting room for a time, by a member, for a meeting or alone; its status is the approval state. */
public class MeetingRoomApp extends BasePO {

    private static final long serialVersionUID = 1L;

    private Long roomId;
    private Long meetingId;
    private Long perId;
    private Long departmentId;
    private Long accountId;
    private Date appDatetime;
    private Date startDatetime;
    private Date endDatetime;
    private Integer status;
    private Integer usedStatus;
    private String description;
    private Long periodicityId;
    private Long auditingId;

    public Long getRoomId() { return roomId; }
    public void setRoomId(Long roomId) { this.roomId = roomId; }
    public Long getMeetingId() { return meetingId; }
    public void setMeetingId(Long meetingId) { this.meetingId = meetingId; }
    public Long getPerId() { return perId; }
    public void setPerId(Long perId) { this.perId = perId; }
    public Long getDepartmentId() { return departmentId; }
    public void setDepartmentId(Long departmentId) { this.departmentId = departmentId; }
    public Long getAccountId() { return accountId; }
    public void setAccountId(Long accountId) { this.accountId = accountId; }
    public Date getAppDatetime() { return appDatetime; }
    public void setAppDatetime(Date appDatetime) { this.appDatetime = appDatetime; }
    public Date getStartDatetime() { return startDatetime; }
    public void setStartDatetime(Date startDatetime) { this.startDatetime = startDatetime; }
    public Date getEndDatetime() { return endDatetime; }
    public void setEndDatetime(Date endDatetime) { this.endDatetime = endDatetime; }
    public Integer getStatus() { return status; }
    public void setStatus(Integer status) { this.status = status; }
    public Integer getUsedStatus() { return usedStatus; }
    public void setUsedStatus(Integer usedStatus) { this.usedStatus = usedStatus; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public Long getPeriodicityId() { return periodicityId; }
    public void setPeriodicityId(Long periodicityId) { this.periodicityId = periodicityId; }
    public Long getAuditingId() { return auditingId; }
    public void setAuditingId(Long auditingId) { this.auditingId = auditingId; }
}
