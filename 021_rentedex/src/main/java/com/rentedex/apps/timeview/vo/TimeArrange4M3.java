package com.rentedex.apps.timeview.vo;

import java.util.Date;

/**
 * 移动端时间安排中的一个条目。beginDate、endDate 是给显示的起止：给机器人的是 "yyyy-MM-dd HH:mm" 文本，
 * 其余是日期；startTime、endTime 总是日期。按开始时间排序，没有开始时间的在后。
 */
public class TimeArrange4M3 implements Comparable<TimeArrange4M3> {

    private Long id;
    private String type;
    private String typeName;
    private String title;
    private String orgTitle;
    private Long createUserId;
    private String createUserName;
    private Date startTime;
    private Date endTime;
    private Object beginDate;
    private Object endDate;
    private Long summaryId;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getOrgTitle() {
        return orgTitle;
    }

    public void setOrgTitle(String orgTitle) {
        this.orgTitle = orgTitle;
    }

    public Long getCreateUserId() {
        return createUserId;
    }

    public void setCreateUserId(Long createUserId) {
        this.createUserId = createUserId;
    }

    public String getCreateUserName() {
        return createUserName;
    }

    public void setCreateUserName(String createUserName) {
        this.createUserName = createUserName;
    }

    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public Date getEndTime() {
        return endTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    public Object getBeginDate() {
        return beginDate;
    }

    public void setBeginDate(Object beginDate) {
        this.beginDate = beginDate;
    }

    public Object getEndDate() {
        return endDate;
    }

    public void setEndDate(Object endDate) {
        this.endDate = endDate;
    }

    public Long getSummaryId() {
        return summaryId;
    }

    public void setSummaryId(Long summaryId) {
        this.summaryId = summaryId;
    }

    @Override
    public int compareTo(TimeArrange4M3 o) {
        if (startTime == null || o.startTime == null) {
            return startTime == null ? (o.startTime == null ? 0 : 1) : -1;
        }
        return startTime.compareTo(o.startTime);
    }
}
