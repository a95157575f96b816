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
}
