package com.rentedex.v3x.meeting.domain.base;

import com.rentedex.v3x.common.domain.BaseModel;

import java.io.Serializable;

/** A meeting content template of an account. */
public abstract class BaseMtContentTemplate extends BaseModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private String templateName;
    private boolean usedFlag;
    private String templateFormat;
    private Long accountId;
    private Long createUser;
    private java.util.Date createDate;

    public BaseMtContentTemplate() {
    }

    public BaseMtContentTemplate(Long id) {
        setId(id);
    }

    public BaseMtContentTemplate(Long id, String templateName, boolean usedFlag, String templateFormat, Long accountId, Long createUser, java.util.Date createDate) {
        setId(id);
        this.templateName = templateName;
        this.usedFlag = usedFlag;
        this.templateFormat = templateFormat;
        this.accountId = accountId;
        this.createUser = createUser;
        this.createDate = createDate;
    }

    public String getTemplateName() { return templateName; }
    public void setTemplateName(String templateName) { this.templateName = templateName; }
    public boolean isUsedFlag() { return usedFlag; }
    public void setUsedFlag(boolean usedFlag) { this.usedFlag = usedFlag; }
    public String getTemplateFormat() { return templateFormat; }
    public void setTemplateFormat(String templateFormat) { this.templateFormat = templateFormat; }
    public Long getAccountId() { return accountId; }
    public void setAccountId(Long accountId) { this.accountId = accountId; }
    public Long getCreateUser() { return createUser; }
    public void setCreateUser(Long createUser) { this.createUser = createUser; }
    public java.util.Date getCreateDate() { return createDate; }
    public void setCreateDate(java.util.Date createDate) { this.createDate = createDate; }
}
