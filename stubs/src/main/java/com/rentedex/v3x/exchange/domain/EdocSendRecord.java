// Stand-in for the host platform's record of one official document sent out.
package com.rentedex.v3x.exchange.domain;

import com.rentedex.ctp.common.po.BasePO;
import java.sql.Timestamp;
import java.util.Date;

public class EdocSendRecord extends BasePO {

    private static final long serialVersionUID = 1L;

    private String subject;
    private String secretLevel;
    private String urgentLevel;
    private String docType;
    private String docMark;
    private String sendUnit;
    private Timestamp sendTime;
    private String sendedTypeIds;
    private String sendedNames;
    private String sendUserNames;
    private Date issueDate;
    private Long edocId;
    private Integer status;
    private Integer contentNo;
    private Long exchangeOrgId;
    private Timestamp createTime;

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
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

    public String getDocType() {
        return docType;
    }

    public void setDocType(String docType) {
        this.docType = docType;
    }

    public String getDocMark() {
        return docMark;
    }

    public void setDocMark(String docMark) {
        this.docMark = docMark;
    }

    public String getSendUnit() {
        return sendUnit;
    }

    public void setSendUnit(String sendUnit) {
        this.sendUnit = sendUnit;
    }

    public Timestamp getSendTime() {
        return sendTime;
    }

    public void setSendTime(Timestamp sendTime) {
        this.sendTime = sendTime;
    }

    public String getSendedTypeIds() {
        return sendedTypeIds;
    }

    public void setSendedTypeIds(String sendedTypeIds) {
        this.sendedTypeIds = sendedTypeIds;
    }

    public String getSendedNames() {
        return sendedNames;
    }

    public void setSendedNames(String sendedNames) {
        this.sendedNames = sendedNames;
    }

    public String getSendUserNames() {
        return sendUserNames;
    }

    public void setSendUserNames(String sendUserNames) {
        this.sendUserNames = sendUserNames;
    }

    public Date getIssueDate() {
        return issueDate;
    }

    public void setIssueDate(Date issueDate) {
        this.issueDate = issueDate;
    }

    public Long getEdocId() {
        return edocId;
    }

    public void setEdocId(Long edocId) {
        this.edocId = edocId;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Integer getContentNo() {
        return contentNo;
    }

    public void setContentNo(Integer contentNo) {
        this.contentNo = contentNo;
    }

    public Long getExchangeOrgId() {
        return exchangeOrgId;
    }

    public void setExchangeOrgId(Long exchangeOrgId) {
        this.exchangeOrgId = exchangeOrgId;
    }

    public Timestamp getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Timestamp createTime) {
        this.createTime = createTime;
    }
}
