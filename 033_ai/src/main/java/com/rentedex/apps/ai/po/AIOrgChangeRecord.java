package com.rentedex.apps.ai.po;

import com.rentedex.ctp.common.po.BasePO;

import java.util.Date;

/**
 * A department, post or level that changed its name: the old and the new id and name (orgType is the
 * ORG_TYPE ordinal).
 */
public class AIOrgChangeRecord extends BasePO {
    private static final long serialVersionUID = -3125086412317592011L;

    public enum ORG_TYPE {
        DEPARTMENT,
        POST,
        LEVEL
    }

    private Long orgAccountId;
    private Long oldId;
    private String oldValue;
    private Long newId;
    private String newValue;
    private Integer orgType;
    private Date createTime;

    public Long getOrgAccountId() {
        return orgAccountId;
    }

    public void setOrgAccountId(Long orgAccountId) {
        this.orgAccountId = orgAccountId;
    }

    public Long getOldId() {
        return oldId;
    }

    public void setOldId(Long oldId) {
        this.oldId = oldId;
    }

    public String getOldValue() {
        return oldValue;
    }

    public void setOldValue(String oldValue) {
        this.oldValue = oldValue;
    }

    public Long getNewId() {
        return newId;
    }

    public void setNewId(Long newId) {
        this.newId = newId;
    }

    public String getNewValue() {
        return newValue;
    }

    public void setNewValue(String newValue) {
        this.newValue = newValue;
    }

    public Integer getOrgType() {
        return orgType;
    }

    public void setOrgType(Integer orgType) {
        this.orgType = orgType;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }
}
