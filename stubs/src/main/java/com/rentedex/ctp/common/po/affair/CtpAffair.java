// Stand-in for the host platform's affair (one member's to-do item on a document).
package com.rentedex.ctp.common.po.affair;

import com.rentedex.ctp.common.po.BasePO;

public class CtpAffair extends BasePO {

    private static final long serialVersionUID = 1L;

    private Long memberId;
    private Long objectId;
    private Integer state;

    public Long getMemberId() {
        return memberId;
    }

    public void setMemberId(Long memberId) {
        this.memberId = memberId;
    }

    public Long getObjectId() {
        return objectId;
    }

    public void setObjectId(Long objectId) {
        this.objectId = objectId;
    }

    public Integer getState() {
        return state;
    }

    public void setState(Integer state) {
        this.state = state;
    }

    private Integer app;
    private Long subObjectId;
    private String subject;
    private Long senderId;
    private String bodyType;
    private java.util.Date createDate;
    private java.util.Date receiveTime;
    private boolean delete;
    private Integer importantLevel;
    private String addition;

    public Integer getApp() {
        return app;
    }

    public void setApp(Integer app) {
        this.app = app;
    }

    public Long getSubObjectId() {
        return subObjectId;
    }

    public void setSubObjectId(Long subObjectId) {
        this.subObjectId = subObjectId;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public Long getSenderId() {
        return senderId;
    }

    public void setSenderId(Long senderId) {
        this.senderId = senderId;
    }

    public String getBodyType() {
        return bodyType;
    }

    public void setBodyType(String bodyType) {
        this.bodyType = bodyType;
    }

    public java.util.Date getCreateDate() {
        return createDate;
    }

    public void setCreateDate(java.util.Date createDate) {
        this.createDate = createDate;
    }

    public java.util.Date getReceiveTime() {
        return receiveTime;
    }

    public void setReceiveTime(java.util.Date receiveTime) {
        this.receiveTime = receiveTime;
    }

    public boolean isDelete() {
        return delete;
    }

    public void setDelete(boolean delete) {
        this.delete = delete;
    }

    public Integer getImportantLevel() {
        return importantLevel;
    }

    public void setImportantLevel(Integer importantLevel) {
        this.importantLevel = importantLevel;
    }

    public String getAddition() {
        return addition;
    }

    public void setAddition(String addition) {
        this.addition = addition;
    }
}
