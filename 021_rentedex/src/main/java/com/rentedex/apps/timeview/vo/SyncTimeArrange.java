package com.rentedex.apps.timeview.vo;

import java.util.Date;

/**
 * 同步到移动端的一个时间安排条目
 */
public class SyncTimeArrange {

    private Long timeCalEventID;
    private String type;
    private String subject;
    private String senderName;
    private Date beginDate;
    private Date endDate;
    private String status;
    private Long alarmDate;
    private boolean addedEvent;
    private boolean hasAttachments;

    public Long getTimeCalEventID() {
        return timeCalEventID;
    }

    public void setTimeCalEventID(Long timeCalEventID) {
        this.timeCalEventID = timeCalEventID;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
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

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Long getAlarmDate() {
        return alarmDate;
    }

    public void setAlarmDate(Long alarmDate) {
        this.alarmDate = alarmDate;
    }

    public boolean isAddedEvent() {
        return addedEvent;
    }

    public void setAddedEvent(boolean addedEvent) {
        this.addedEvent = addedEvent;
    }

    public boolean isHasAttachments() {
        return hasAttachments;
    }

    public void setHasAttachments(boolean hasAttachments) {
        this.hasAttachments = hasAttachments;
    }
}
