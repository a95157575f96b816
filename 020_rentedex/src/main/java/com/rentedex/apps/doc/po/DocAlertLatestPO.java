package com.rentedex.apps.doc.po;

import com.rentedex.ctp.common.po.BasePO;

import java.util.Date;

/**
 * The latest change of a document that a subscribed member (alertUserId) is told of (table doc_alert_latest):
 * changeType 1 added, 2 changed, 3 deleted, 4 commented, 5 collected; alertMessage is its i18n key.
 */
public class DocAlertLatestPO extends BasePO {

    private static final long serialVersionUID = 1L;

    private Long docResourceId;
    private Long alertUserId;
    private byte changeType;
    private Long lastUserId;
    private Date lastUpdate;
    private String alertMessage;
    private String opinion;
    /** Constants.DOC_ALERT_STATUS_OTHER where someone pushed the document to the member. */
    private Byte status;

    public Byte getStatus() { return status; }
    public void setStatus(Byte status) { this.status = status; }

    public Long getDocResourceId() { return docResourceId; }
    public void setDocResourceId(Long docResourceId) { this.docResourceId = docResourceId; }
    public Long getAlertUserId() { return alertUserId; }
    public void setAlertUserId(Long alertUserId) { this.alertUserId = alertUserId; }
    public byte getChangeType() { return changeType; }
    public void setChangeType(byte changeType) { this.changeType = changeType; }
    public Long getLastUserId() { return lastUserId; }
    public void setLastUserId(Long lastUserId) { this.lastUserId = lastUserId; }
    public Date getLastUpdate() { return lastUpdate; }
    public void setLastUpdate(Date lastUpdate) { this.lastUpdate = lastUpdate; }
    public String getAlertMessage() { return alertMessage; }
    public void setAlertMessage(String alertMessage) { this.alertMessage = alertMessage; }
    public String getOpinion() { return opinion; }
    public void setOpinion(String opinion) { this.opinion = opinion; }
}
