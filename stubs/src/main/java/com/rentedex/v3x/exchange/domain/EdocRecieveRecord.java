// Stand-in for the host platform's record of one official document received by one unit.
package com.rentedex.v3x.exchange.domain;

import com.rentedex.ctp.common.po.BasePO;
import java.sql.Timestamp;
import java.util.Date;

public class EdocRecieveRecord extends BasePO {

    private static final long serialVersionUID = 1L;

    private String replyId;
    private String subject;
    private String sendTo;
    private Integer exchangeType;
    private String secretLevel;
    private String urgentLevel;
    private String copyTo;
    private Integer sendUnitType;
    private String docType;
    private String docMark;
    private String sender;
    private Long registerUserId;
    private String registerName;
    private String sendUnit;
    private Date issueDate;
    private Integer isRetreat;
    private Long edocId;
    private Boolean fromInternal;
    private Integer status;
    private Timestamp recTime;
    private Integer contentNo;
    private Long exchangeOrgId;
    private Timestamp createTime;
    private Integer exchangeMode;
    private String issuer;

    public String getReplyId() {
        return replyId;
    }

    public void setReplyId(String replyId) {
        this.replyId = replyId;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getSendTo() {
        return sendTo;
    }

    public void setSendTo(String sendTo) {
        this.sendTo = sendTo;
    }

    public Integer getExchangeType() {
        return exchangeType;
    }

    public void setExchangeType(Integer exchangeType) {
        this.exchangeType = exchangeType;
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

    public String getCopyTo() {
        return copyTo;
    }

    public void setCopyTo(String copyTo) {
        this.copyTo = copyTo;
    }

    public Integer getSendUnitType() {
        return sendUnitType;
    }

    public void setSendUnitType(Integer sendUnitType) {
        this.sendUnitType = sendUnitType;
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

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public Long getRegisterUserId() {
        return registerUserId;
    }

    public void setRegisterUserId(Long registerUserId) {
        this.registerUserId = registerUserId;
    }

    public String getRegisterName() {
        return registerName;
    }

    public void setRegisterName(String registerName) {
        this.registerName = registerName;
    }

    public String getSendUnit() {
        return sendUnit;
    }

    public void setSendUnit(String sendUnit) {
        this.sendUnit = sendUnit;
    }

    public Date getIssueDate() {
        return issueDate;
    }

    public void setIssueDate(Date issueDate) {
        this.issueDate = issueDate;
    }

    public Integer getIsRetreat() {
        return isRetreat;
    }

    public void setIsRetreat(Integer isRetreat) {
        this.isRetreat = isRetreat;
    }

    public Long getEdocId() {
        return edocId;
    }

    public void setEdocId(Long edocId) {
        this.edocId = edocId;
    }

    public Boolean getFromInternal() {
        return fromInternal;
    }

    public void setFromInternal(Boolean fromInternal) {
        this.fromInternal = fromInternal;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Timestamp getRecTime() {
        return recTime;
    }

    public void setRecTime(Timestamp recTime) {
        this.recTime = recTime;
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

    public Integer getExchangeMode() {
        return exchangeMode;
    }

    public void setExchangeMode(Integer exchangeMode) {
        this.exchangeMode = exchangeMode;
    }

    public String getIssuer() {
        return issuer;
    }

    public void setIssuer(String issuer) {
        this.issuer = issuer;
    }
}
