package com.rentedex.apps.m1.common.bo.workflow;

/**
 * What the mobile client needs to hand the workflow engine's context back on its next call: the app, the process and
 * its case, the current node, work item, member and unit, the form data and the process template.
 */
public class MBpmContextBO {

    private String conditionsOfNodes;
    private String aapName;
    private String processXml;
    private String processId;
    private Long caseId;
    private String currentActivityId;
    private Long currentWorkitemId;
    private String currentUserId;
    private String currentAccountId;
    private String formData;
    private String mastrid;
    private String processTemplateId;

    public String getConditionsOfNodes() {
        return conditionsOfNodes;
    }

    public void setConditionsOfNodes(String conditionsOfNodes) {
        this.conditionsOfNodes = conditionsOfNodes;
    }

    public String getAapName() {
        return aapName;
    }

    public void setAapName(String aapName) {
        this.aapName = aapName;
    }

    public String getProcessXml() {
        return processXml;
    }

    public void setProcessXml(String processXml) {
        this.processXml = processXml;
    }

    public String getProcessId() {
        return processId;
    }

    public void setProcessId(String processId) {
        this.processId = processId;
    }

    public Long getCaseId() {
        return caseId;
    }

    public void setCaseId(Long caseId) {
        this.caseId = caseId;
    }

    public String getCurrentActivityId() {
        return currentActivityId;
    }

    public void setCurrentActivityId(String currentActivityId) {
        this.currentActivityId = currentActivityId;
    }

    public Long getCurrentWorkitemId() {
        return currentWorkitemId;
    }

    public void setCurrentWorkitemId(Long currentWorkitemId) {
        this.currentWorkitemId = currentWorkitemId;
    }

    public String getCurrentUserId() {
        return currentUserId;
    }

    public void setCurrentUserId(String currentUserId) {
        this.currentUserId = currentUserId;
    }

    public String getCurrentAccountId() {
        return currentAccountId;
    }

    public void setCurrentAccountId(String currentAccountId) {
        this.currentAccountId = currentAccountId;
    }

    public String getFormData() {
        return formData;
    }

    public void setFormData(String formData) {
        this.formData = formData;
    }

    public String getMastrid() {
        return mastrid;
    }

    public void setMastrid(String mastrid) {
        this.mastrid = mastrid;
    }

    public String getProcessTemplateId() {
        return processTemplateId;
    }

    public void setProcessTemplateId(String processTemplateId) {
        this.processTemplateId = processTemplateId;
    }
}
