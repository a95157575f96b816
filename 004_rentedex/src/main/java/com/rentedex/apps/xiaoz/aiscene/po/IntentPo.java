package com.rentedex.apps.xiaoz.aiscene.po;

import com.rentedex.ctp.common.po.BasePO;

import java.util.Date;

/**
 * An intent (scene) of the account's robot: an FAQ set made from an uploaded template file, its
 * state of training and the id the AI platform gave it. ext1 holds the "delete" mark.
 */
public class IntentPo extends BasePO {
    private static final long serialVersionUID = 1L;

    private String intentId;
    private String intentName;
    private String intentType;
    private String intentClarifyName;
    private String answerId;
    private String welcoming;
    private String qTextTips;
    private String fileId;
    private String fileSize;
    private String kbFileIds;
    private String status;
    private String modelId;
    private Long accountId;
    private Date createDate;
    private Date updateDate;
    private String ext1;

    public String getIntentId() {
        return intentId;
    }

    public void setIntentId(String intentId) {
        this.intentId = intentId;
    }

    public String getIntentName() {
        return intentName;
    }

    public void setIntentName(String intentName) {
        this.intentName = intentName;
    }

    public String getIntentType() {
        return intentType;
    }

    public void setIntentType(String intentType) {
        this.intentType = intentType;
    }

    public String getIntentClarifyName() {
        return intentClarifyName;
    }

    public void setIntentClarifyName(String intentClarifyName) {
        this.intentClarifyName = intentClarifyName;
    }

    public String getAnswerId() {
        return answerId;
    }

    public void setAnswerId(String answerId) {
        this.answerId = answerId;
    }

    public String getWelcoming() {
        return welcoming;
    }

    public void setWelcoming(String welcoming) {
        this.welcoming = welcoming;
    }

    public String getqTextTips() {
        return qTextTips;
    }

    public void setqTextTips(String qTextTips) {
        this.qTextTips = qTextTips;
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getFileSize() {
        return fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public String getKbFileIds() {
        return kbFileIds;
    }

    public void setKbFileIds(String kbFileIds) {
        this.kbFileIds = kbFileIds;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getModelId() {
        return modelId;
    }

    public void setModelId(String modelId) {
        this.modelId = modelId;
    }

    public Long getAccountId() {
        return accountId;
    }

    public void setAccountId(Long accountId) {
        this.accountId = accountId;
    }

    public Date getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }

    public Date getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(Date updateDate) {
        this.updateDate = updateDate;
    }

    public String getExt1() {
        return ext1;
    }

    public void setExt1(String ext1) {
        this.ext1 = ext1;
    }
}
