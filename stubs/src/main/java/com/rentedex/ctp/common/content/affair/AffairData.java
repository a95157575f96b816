// Stand-in for the host platform's data that the affairs of a document are made from.
package com.rentedex.ctp.common.content.affair;

public class AffairData {

    /** The id of the document (a collaboration summary ...) the affairs are of. */
    private Long moduleId;

    public Long getModuleId() {
        return moduleId;
    }

    public void setModuleId(Long moduleId) {
        this.moduleId = moduleId;
    }

    private Integer moduleType;

    public Integer getModuleType() {
        return moduleType;
    }

    public void setModuleType(Integer moduleType) {
        this.moduleType = moduleType;
    }

    private Long templateId;

    public Long getTemplateId() {
        return templateId;
    }

    public void setTemplateId(Long templateId) {
        this.templateId = templateId;
    }

    private String subject;

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    private Integer state;

    public Integer getState() {
        return state;
    }

    public void setState(Integer state) {
        this.state = state;
    }

    private Integer subState;

    public Integer getSubState() {
        return subState;
    }

    public void setSubState(Integer subState) {
        this.subState = subState;
    }

    private Long sender;

    public Long getSender() {
        return sender;
    }

    public void setSender(Long sender) {
        this.sender = sender;
    }

    private Long memberId;

    public Long getMemberId() {
        return memberId;
    }

    public void setMemberId(Long memberId) {
        this.memberId = memberId;
    }

    private Long summaryAccountId;

    public Long getSummaryAccountId() {
        return summaryAccountId;
    }

    public void setSummaryAccountId(Long summaryAccountId) {
        this.summaryAccountId = summaryAccountId;
    }

    private Boolean isSendMessage;

    public Boolean getIsSendMessage() {
        return isSendMessage;
    }

    public void setIsSendMessage(Boolean isSendMessage) {
        this.isSendMessage = isSendMessage;
    }

    private Boolean isHasAttachment;

    public Boolean getIsHasAttachment() {
        return isHasAttachment;
    }

    public void setIsHasAttachment(Boolean isHasAttachment) {
        this.isHasAttachment = isHasAttachment;
    }

    private java.sql.Timestamp createDate;

    public java.sql.Timestamp getCreateDate() {
        return createDate;
    }

    public void setCreateDate(java.sql.Timestamp createDate) {
        this.createDate = createDate;
    }

    private String contentType;

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    private Long processDeadline;

    public Long getProcessDeadline() {
        return processDeadline;
    }

    public void setProcessDeadline(Long processDeadline) {
        this.processDeadline = processDeadline;
    }

    private Long caseId;

    public Long getCaseId() {
        return caseId;
    }

    public void setCaseId(Long caseId) {
        this.caseId = caseId;
    }

    private Long formId;

    public Long getFormId() {
        return formId;
    }

    public void setFormId(Long formId) {
        this.formId = formId;
    }

    private Integer importantLevel;

    public Integer getImportantLevel() {
        return importantLevel;
    }

    public void setImportantLevel(Integer importantLevel) {
        this.importantLevel = importantLevel;
    }

    private final java.util.Map<String, Object> businessData = new java.util.HashMap<String, Object>();

    /** Data of the business object that the affairs carry on (such as "flowPermAccountId", "operationType"). */
    public java.util.Map<String, Object> getBusinessData() {
        return businessData;
    }

    public void addBusinessData(String name, Object value) {
        businessData.put(name, value);
    }

    /** Replaces the business data by these entries. */
    public void setBusinessData(java.util.Map<String, Object> data) {
        businessData.clear();
        if (data != null) {
            businessData.putAll(data);
        }
    }

    private Long formRecordId;

    /** The record of the form that the affair's data is kept in. */
    public Long getFormRecordId() {
        return formRecordId;
    }

    public void setFormRecordId(Long formRecordId) {
        this.formRecordId = formRecordId;
    }

    private Long formAppId;

    /** The form (application) that the affair's data is kept in. */
    public Long getFormAppId() {
        return formAppId;
    }

    public void setFormAppId(Long formAppId) {
        this.formAppId = formAppId;
    }
}
