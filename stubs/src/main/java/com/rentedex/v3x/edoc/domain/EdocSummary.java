// Stand-in for the host platform's official document (its form's fields and bodies).
package com.rentedex.v3x.edoc.domain;

import com.rentedex.ctp.common.po.BasePO;
import java.sql.Date;
import java.sql.Timestamp;
import java.util.Set;

public class EdocSummary extends BasePO {

    private static final long serialVersionUID = 1L;

    private String subject;
    private String keywords;
    private String issuer;
    private String docMark;
    private String serialNo;
    private String createPerson;
    private String sendUnit;
    private String sendUnitId;
    private String sendDepartment;
    private String sendTo;
    private String sendToId;
    private String copyTo;
    private String copyToId;
    private String reportTo;
    private Long formId;
    private Boolean hasArchive;
    private Long deadline;
    private Integer edocType;
    private Integer canTrack;
    private String identifier;
    private Timestamp startTime;
    private Timestamp createTime;
    private Integer state;
    private String docType;
    private String sendType;
    private Integer keepPeriod;
    private String secretLevel;
    private String urgentLevel;
    private Long orgAccountId;
    private Date registrationDate;
    private Date signingDate;
    private Integer copies;
    private Set<EdocBody> edocBodies;

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getKeywords() {
        return keywords;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public String getIssuer() {
        return issuer;
    }

    public void setIssuer(String issuer) {
        this.issuer = issuer;
    }

    public String getDocMark() {
        return docMark;
    }

    public void setDocMark(String docMark) {
        this.docMark = docMark;
    }

    public String getSerialNo() {
        return serialNo;
    }

    public void setSerialNo(String serialNo) {
        this.serialNo = serialNo;
    }

    public String getCreatePerson() {
        return createPerson;
    }

    public void setCreatePerson(String createPerson) {
        this.createPerson = createPerson;
    }

    public String getSendUnit() {
        return sendUnit;
    }

    public void setSendUnit(String sendUnit) {
        this.sendUnit = sendUnit;
    }

    public String getSendUnitId() {
        return sendUnitId;
    }

    public void setSendUnitId(String sendUnitId) {
        this.sendUnitId = sendUnitId;
    }

    public String getSendDepartment() {
        return sendDepartment;
    }

    public void setSendDepartment(String sendDepartment) {
        this.sendDepartment = sendDepartment;
    }

    public String getSendTo() {
        return sendTo;
    }

    public void setSendTo(String sendTo) {
        this.sendTo = sendTo;
    }

    public String getSendToId() {
        return sendToId;
    }

    public void setSendToId(String sendToId) {
        this.sendToId = sendToId;
    }

    public String getCopyTo() {
        return copyTo;
    }

    public void setCopyTo(String copyTo) {
        this.copyTo = copyTo;
    }

    public String getCopyToId() {
        return copyToId;
    }

    public void setCopyToId(String copyToId) {
        this.copyToId = copyToId;
    }

    public String getReportTo() {
        return reportTo;
    }

    public void setReportTo(String reportTo) {
        this.reportTo = reportTo;
    }

    public Long getFormId() {
        return formId;
    }

    public void setFormId(Long formId) {
        this.formId = formId;
    }

    public Boolean getHasArchive() {
        return hasArchive;
    }

    public void setHasArchive(Boolean hasArchive) {
        this.hasArchive = hasArchive;
    }

    public Long getDeadline() {
        return deadline;
    }

    public void setDeadline(Long deadline) {
        this.deadline = deadline;
    }

    public Integer getEdocType() {
        return edocType;
    }

    public void setEdocType(Integer edocType) {
        this.edocType = edocType;
    }

    public Integer getCanTrack() {
        return canTrack;
    }

    public void setCanTrack(Integer canTrack) {
        this.canTrack = canTrack;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public Timestamp getStartTime() {
        return startTime;
    }

    public void setStartTime(Timestamp startTime) {
        this.startTime = startTime;
    }

    public Timestamp getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Timestamp createTime) {
        this.createTime = createTime;
    }

    public int getState() {
        return state == null ? 0 : state;
    }

    public void setState(Integer state) {
        this.state = state;
    }

    public String getDocType() {
        return docType;
    }

    public void setDocType(String docType) {
        this.docType = docType;
    }

    public String getSendType() {
        return sendType;
    }

    public void setSendType(String sendType) {
        this.sendType = sendType;
    }

    public Integer getKeepPeriod() {
        return keepPeriod;
    }

    public void setKeepPeriod(Integer keepPeriod) {
        this.keepPeriod = keepPeriod;
    }

    public String getSecretLevel() {
        return secretLevel;
    }

    public void setSecretLevel(String secretLevel) {
        this.secretLevel = secretLevel;
    }

    public String getUrgentLevel() {
        return urgentLevel;
    }

    public void setUrgentLevel(String urgentLevel) {
        this.urgentLevel = urgentLevel;
    }

    public Long getOrgAccountId() {
        return orgAccountId;
    }

    public void setOrgAccountId(Long orgAccountId) {
        this.orgAccountId = orgAccountId;
    }

    public Date getRegistrationDate() {
        return registrationDate;
    }

    public void setRegistrationDate(Date registrationDate) {
        this.registrationDate = registrationDate;
    }

    public Date getSigningDate() {
        return signingDate;
    }

    public void setSigningDate(Date signingDate) {
        this.signingDate = signingDate;
    }

    public Integer getCopies() {
        return copies;
    }

    public void setCopies(Integer copies) {
        this.copies = copies;
    }

    public Set<EdocBody> getEdocBodies() {
        return edocBodies;
    }

    public void setEdocBodies(Set<EdocBody> edocBodies) {
        this.edocBodies = edocBodies;
    }

    /** The body numbered 0, else any body; null where there is none. */
    public EdocBody getFirstBody() {
        EdocBody first = null;
        if (edocBodies != null) {
            for (EdocBody body : edocBodies) {
                if (first == null || Integer.valueOf(0).equals(body.getContentNo())) {
                    first = body;
                }
            }
        }
        return first;
    }

    /* The flow of the document: its template, sender, times and case. */
    private Long templeteId;
    private Long startUserId;
    private Long orgDepartmentId;
    private java.util.Date completeTime;
    private java.util.Date deadlineDatetime;
    private Boolean coverTime;
    private Long runWorkTime;
    private Long overWorkTime;
    private Long caseId;
    private String processId;

    /** The template the document was sent from, null for a free one. */
    public Long getTempleteId() {
        return templeteId;
    }

    public void setTempleteId(Long templeteId) {
        this.templeteId = templeteId;
    }

    /** The member who sent it. */
    public Long getStartUserId() {
        return startUserId;
    }

    public void setStartUserId(Long startUserId) {
        this.startUserId = startUserId;
    }

    /** The sender's department. */
    public Long getOrgDepartmentId() {
        return orgDepartmentId;
    }

    public void setOrgDepartmentId(Long orgDepartmentId) {
        this.orgDepartmentId = orgDepartmentId;
    }

    /** When its flow ended. */
    public java.util.Date getCompleteTime() {
        return completeTime;
    }

    public void setCompleteTime(java.util.Date completeTime) {
        this.completeTime = completeTime;
    }

    /** The deadline of its flow. */
    public java.util.Date getDeadlineDatetime() {
        return deadlineDatetime;
    }

    public void setDeadlineDatetime(java.util.Date deadlineDatetime) {
        this.deadlineDatetime = deadlineDatetime;
    }

    /** Whether its flow ran over the deadline. */
    public Boolean getCoverTime() {
        return coverTime;
    }

    public void setCoverTime(Boolean coverTime) {
        this.coverTime = coverTime;
    }

    /** The work time (minutes) its flow ran. */
    public Long getRunWorkTime() {
        return runWorkTime;
    }

    public void setRunWorkTime(Long runWorkTime) {
        this.runWorkTime = runWorkTime;
    }

    /** The work time (minutes) its flow ran over the deadline. */
    public Long getOverWorkTime() {
        return overWorkTime;
    }

    public void setOverWorkTime(Long overWorkTime) {
        this.overWorkTime = overWorkTime;
    }

    /** The flow's case. */
    public Long getCaseId() {
        return caseId;
    }

    public void setCaseId(Long caseId) {
        this.caseId = caseId;
    }

    /** The flow's process. */
    public String getProcessId() {
        return processId;
    }

    public void setProcessId(String processId) {
        this.processId = processId;
    }

    /** The kind of government document (greater than 0: a new-style one); null for others. */
    private Integer govdocType;
    public Integer getGovdocType() { return govdocType; }
    public void setGovdocType(Integer govdocType) { this.govdocType = govdocType; }
}
