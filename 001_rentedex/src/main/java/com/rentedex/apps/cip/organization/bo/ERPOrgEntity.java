package com.rentedex.apps.cip.organization.bo;

import com.rentedex.apps.cip.organization.po.CipSynRecordDetail;

import java.io.Serializable;
import java.util.Date;

/**
 * One organisation row from the third-party side (a middle-table or interface row): its key,
 * name, code and state, and the record detail that a sync run writes about it.
 */
public class ERPOrgEntity implements Serializable {

    private static final long serialVersionUID = -4212376580153309476L;

    protected String id;

    protected String name;

    protected String code;

    protected String loginName;

    /** ERPOrgEntityEnum name: group, unit, level, department, post, people */
    protected String type;

    /** 1 deleted, 0 not */
    protected Integer isDeleted;

    /** 1 enabled, 0 stopped */
    protected Integer isEnabled;

    protected Date updateTime;

    /** true when the sync made a new local entity for this row */
    protected boolean createNew;

    protected CipSynRecordDetail recordDetail;

    /**
     * The detail of this row in the current sync record, made on first use.
     */
    public CipSynRecordDetail catchRecordDetail() {
        if (recordDetail == null) {
            recordDetail = new CipSynRecordDetail();
            recordDetail.setIdIfNew();
        }
        return recordDetail;
    }

    public CipSynRecordDetail getRecordDetail() {
        return recordDetail;
    }

    public void setRecordDetail(CipSynRecordDetail recordDetail) {
        this.recordDetail = recordDetail;
    }

    public boolean isEnable() {
        return isEnabled != null && isEnabled.intValue() == 1;
    }

    public boolean isDeleted() {
        return isDeleted != null && isDeleted.intValue() == 1;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Integer getIsDeleted() {
        return isDeleted;
    }

    public void setIsDeleted(Integer isDeleted) {
        this.isDeleted = isDeleted;
    }

    public Integer getIsEnabled() {
        return isEnabled;
    }

    public void setIsEnabled(Integer isEnabled) {
        this.isEnabled = isEnabled;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    public boolean isCreateNew() {
        return createNew;
    }

    public void setCreateNew(boolean createNew) {
        this.createNew = createNew;
    }
}
