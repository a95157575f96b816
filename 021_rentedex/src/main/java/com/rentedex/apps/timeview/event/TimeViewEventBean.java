package com.rentedex.apps.timeview.event;

import com.rentedex.apps.timeview.enums.TimeViewEventTypeEnum;
import com.rentedex.apps.timeview.enums.TimeViewOperTypeEnum;

import java.util.Date;

/**
 * 一次要记入时间视图的变更：来源应用的业务对象、它的应用和操作，会议回执时还有回执人、时间和状态
 */
public class TimeViewEventBean {

    private Long id;
    private String title;
    private TimeViewEventTypeEnum eventTypeEnum;
    private TimeViewOperTypeEnum operationEnum;
    private Object bo;
    private Long replyUserId;
    private Date replyTime;
    private int replyState;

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

    public TimeViewEventTypeEnum getEventTypeEnum() {
        return eventTypeEnum;
    }

    public void setEventTypeEnum(TimeViewEventTypeEnum eventTypeEnum) {
        this.eventTypeEnum = eventTypeEnum;
    }

    public TimeViewOperTypeEnum getOperationEnum() {
        return operationEnum;
    }

    public void setOperationEnum(TimeViewOperTypeEnum operationEnum) {
        this.operationEnum = operationEnum;
    }

    public Object getBo() {
        return bo;
    }

    public void setBo(Object bo) {
        this.bo = bo;
    }

    public Long getReplyUserId() {
        return replyUserId;
    }

    public void setReplyUserId(Long replyUserId) {
        this.replyUserId = replyUserId;
    }

    public Date getReplyTime() {
        return replyTime;
    }

    public void setReplyTime(Date replyTime) {
        this.replyTime = replyTime;
    }

    public int getReplyState() {
        return replyState;
    }

    public void setReplyState(int replyState) {
        this.replyState = replyState;
    }

    @Override
    public String toString() {
        return "TimeViewEventBean[" + eventTypeEnum + " " + operationEnum + " id=" + id + " title=" + title + "]";
    }
}
