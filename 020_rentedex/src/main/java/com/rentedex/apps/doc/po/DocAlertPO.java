package com.rentedex.apps.doc.po;

import com.rentedex.ctp.common.po.BasePO;

import java.util.Date;

/** A member's subscription to the changes of a document or folder and all under it (table doc_alert). */
public class DocAlertPO extends BasePO {

    private static final long serialVersionUID = 1L;

    private Long docResourceId;
    private Long alertUserId;
    private Long createUserId;
    private Date createTime;

    public Long getDocResourceId() { return docResourceId; }
    public void setDocResourceId(Long docResourceId) { this.docResourceId = docResourceId; }
    public Long getAlertUserId() { return alertUserId; }
    public void setAlertUserId(Long alertUserId) { this.alertUserId = alertUserId; }
    public Long getCreateUserId() { return createUserId; }
    public void setCreateUserId(Long createUserId) { this.createUserId = createUserId; }
    public Date getCreateTime() { return createTime; }
    public void setCreateTime(Date createTime) { this.createTime = createTime; }

    /** Which changes are told (0: all); whether a message is sent; whether the subscription holds for the subfolders. */
    private byte changeType;
    private boolean sendMessage;
    private boolean setSubFolder;

    public byte getChangeType() { return changeType; }
    public void setChangeType(byte changeType) { this.changeType = changeType; }
    public boolean getSendMessage() { return sendMessage; }
    public void setSendMessage(boolean sendMessage) { this.sendMessage = sendMessage; }
    public boolean getSetSubFolder() { return setSubFolder; }
    public void setSetSubFolder(boolean setSubFolder) { this.setSubFolder = setSubFolder; }
}
