// Stand-in for the host platform's record of a form trigger's run: which trigger and action of the form ran for which
// data (the master row) and what it made (the content, such as a task), with the action's own values (JSON).
package com.rentedex.ctp.form.po;

import com.rentedex.ctp.common.po.BasePO;

import java.util.Date;

public class FormTriggerRecord extends BasePO {

    private static final long serialVersionUID = 1L;

    private Long formId;
    private Long formMasterId;
    private Long sourceMasterId;
    private Long triggerId;
    private Long triggerActionId;
    private String actionType;
    private Long triggerContentId;
    private String triggerContentDesc;
    private String state;
    private Date lastTriggerTime;

    public Long getFormId() {
        return formId;
    }

    public void setFormId(Long formId) {
        this.formId = formId;
    }

    public Long getFormMasterId() {
        return formMasterId;
    }

    public void setFormMasterId(Long formMasterId) {
        this.formMasterId = formMasterId;
    }

    public Long getSourceMasterId() {
        return sourceMasterId;
    }

    public void setSourceMasterId(Long sourceMasterId) {
        this.sourceMasterId = sourceMasterId;
    }

    public Long getTriggerId() {
        return triggerId;
    }

    public void setTriggerId(Long triggerId) {
        this.triggerId = triggerId;
    }

    public Long getTriggerActionId() {
        return triggerActionId;
    }

    public void setTriggerActionId(Long triggerActionId) {
        this.triggerActionId = triggerActionId;
    }

    public String getActionType() {
        return actionType;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    public Long getTriggerContentId() {
        return triggerContentId;
    }

    public void setTriggerContentId(Long triggerContentId) {
        this.triggerContentId = triggerContentId;
    }

    public String getTriggerContentDesc() {
        return triggerContentDesc;
    }

    public void setTriggerContentDesc(String triggerContentDesc) {
        this.triggerContentDesc = triggerContentDesc;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public Date getLastTriggerTime() {
        return lastTriggerTime;
    }

    public void setLastTriggerTime(Date lastTriggerTime) {
        this.lastTriggerTime = lastTriggerTime;
    }
}
