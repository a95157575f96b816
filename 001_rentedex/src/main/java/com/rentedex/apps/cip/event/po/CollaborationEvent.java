package com.rentedex.apps.cip.event.po;

import com.rentedex.ctp.common.po.BasePO;
import java.util.Date;

public class CollaborationEvent extends BasePO {

    private static final long serialVersionUID = 1L;

    private Long category;
    private String eventClass;
    private String eventName;
    private String eventDes;
    private Long sortId;
    private Integer eventPos;
    private Date eventReleaseDate;
    private Integer eventType;
    private Date createTime;
    private Date updateTime;
    private String eventCreator;
    private String eventParam;
    private String extAttr1;
    private String extAttr2;

    public Long getCategory() {
        return category;
    }

    public void setCategory(Long category) {
        this.category = category;
    }

    public String getEventClass() {
        return eventClass;
    }

    public void setEventClass(String eventClass) {
        this.eventClass = eventClass;
    }

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public String getEventDes() {
        return eventDes;
    }

    public void setEventDes(String eventDes) {
        this.eventDes = eventDes;
    }

    public Long getSortId() {
        return sortId;
    }

    public void setSortId(Long sortId) {
        this.sortId = sortId;
    }

    public Integer getEventPos() {
        return eventPos;
    }

    public void setEventPos(Integer eventPos) {
        this.eventPos = eventPos;
    }

    public Date getEventReleaseDate() {
        return eventReleaseDate;
    }

    public void setEventReleaseDate(Date eventReleaseDate) {
        this.eventReleaseDate = eventReleaseDate;
    }

    public Integer getEventType() {
        return eventType;
    }

    public void setEventType(Integer eventType) {
        this.eventType = eventType;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    public String getEventCreator() {
        return eventCreator;
    }

    public void setEventCreator(String eventCreator) {
        this.eventCreator = eventCreator;
    }

    public String getEventParam() {
        return eventParam;
    }

    public void setEventParam(String eventParam) {
        this.eventParam = eventParam;
    }

    public String getExtAttr1() {
        return extAttr1;
    }

    public void setExtAttr1(String extAttr1) {
        this.extAttr1 = extAttr1;
    }

    public String getExtAttr2() {
        return extAttr2;
    }

    public void setExtAttr2(String extAttr2) {
        this.extAttr2 = extAttr2;
    }
}
