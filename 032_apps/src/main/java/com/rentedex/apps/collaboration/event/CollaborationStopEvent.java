/*
 * Stop event carrying an affair and a main process ID. It re-declares the template, sender, body
 * type and user fields, each with accessors that override the base ones.
 */
package com.rentedex.apps.collaboration.event;

import com.rentedex.ctp.common.po.affair.CtpAffair;

public class CollaborationStopEvent extends AbstractCollaborationEvent {

    private static final long serialVersionUID = 5616891024005093615L;
    private CtpAffair affair;
    private Long mainProcessId;

    private Long senderId;
    /**
     * Both getter and setter are overridden, so reads and writes stay consistent on this type, but
     * the base class's own fields are never filled.
     */
    public Long getTemplateId() {
        return templateId;
    }

    public void setTemplateId(Long templateId) {
        this.templateId = templateId;
    }

    private Long templateId;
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

    private String bodyType;

    public CollaborationStopEvent(Object source) {
        super(source);
    }

    public CtpAffair getAffair() {
        return affair;
    }

    public void setAffair(CtpAffair affair) {
        this.affair = affair;
    }

    /**
     * Shadows the inherited userId; the overriding accessors below read and write only this field.
     */
    private Long userId;

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public Long getMainProcessId() {
        return mainProcessId;
    }

    public void setMainProcessId(Long mainProcessId) {
        this.mainProcessId = mainProcessId;
    }

}
