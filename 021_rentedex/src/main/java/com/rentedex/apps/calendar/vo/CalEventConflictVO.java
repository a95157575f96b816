package com.rentedex.apps.calendar.vo;

import java.util.Date;

/**
 * 与一个日程事件时间冲突的另一事件：冲突的人员和那个事件
 */
public class CalEventConflictVO {

    private Long conflictUserId;
    private String conflictUserName;
    private Long eventId;
    private String subject;
    private Date beginDate;
    private Date endDate;

    public Long getConflictUserId() {
        return conflictUserId;
    }

    public void setConflictUserId(Long conflictUserId) {
        this.conflictUserId = conflictUserId;
    }

    public String getConflictUserName() {
        return conflictUserName;
    }

    public void setConflictUserName(String conflictUserName) {
        this.conflictUserName = conflictUserName;
    }

    public Long getEventId() {
        return eventId;
    }

    public void setEventId(Long eventId) {
        this.eventId = eventId;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public Date getBeginDate() {
        return beginDate;
    }

    public void setBeginDate(Date beginDate) {
        this.beginDate = beginDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }
}
