package com.rentedex.apps.calendar.po;

import java.util.Date;
import java.util.List;

/**
 * An item shown on the time line: its begin and end, and its type (one of TemplateEventEnum's names).
 */
public class TimeCalEvent {

    private Date beginDate;
    private Date endDate;
    private String type;
    private Long id;
    private String title;
    private String subject;
    private String content;
    private String states;
    private Integer shareType;
    private String receiveMemberId;
    private Long createUserId;
    private String dateTime;
    private List<TimeCalEvent> childItems;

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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getStates() {
        return states;
    }

    public void setStates(String states) {
        this.states = states;
    }

    public Integer getShareType() {
        return shareType;
    }

    public void setShareType(Integer shareType) {
        this.shareType = shareType;
    }

    public String getReceiveMemberId() {
        return receiveMemberId;
    }

    public void setReceiveMemberId(String receiveMemberId) {
        this.receiveMemberId = receiveMemberId;
    }

    public Long getCreateUserId() {
        return createUserId;
    }

    public void setCreateUserId(Long createUserId) {
        this.createUserId = createUserId;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public List<TimeCalEvent> getChildItems() {
        return childItems;
    }

    public void setChildItems(List<TimeCalEvent> childItems) {
        this.childItems = childItems;
    }

    private boolean canView;
    private String meetingNature;
    private Long proxyId;
    private int replyState;

    public boolean getCanView() { return canView; }
    public void setCanView(boolean canView) { this.canView = canView; }

    public String getMeetingNature() { return meetingNature; }
    public void setMeetingNature(String meetingNature) { this.meetingNature = meetingNature; }

    public Long getProxyId() { return proxyId; }
    public void setProxyId(Long proxyId) { this.proxyId = proxyId; }

    public int getReplyState() { return replyState; }
    public void setReplyState(int replyState) { this.replyState = replyState; }
}
