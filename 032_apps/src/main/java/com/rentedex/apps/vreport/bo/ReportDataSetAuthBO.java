package com.rentedex.apps.vreport.bo;

import com.rentedex.ctp.common.bo.BaseBO;

import java.util.Date;

/**
 * A right to a report data set.
 */
public class ReportDataSetAuthBO extends BaseBO {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Integer moduleType;
    private Long moduleId;
    private String authType;
    private Long authId;
    private Long orgAccountId;
    private Date createDate;
    /** The kind of administrator the grant is for (ReportAdminTypeEnum's key). */
    private String orgRoleType;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getModuleType() {
        return moduleType;
    }

    public void setModuleType(Integer moduleType) {
        this.moduleType = moduleType;
    }

    public Long getModuleId() {
        return moduleId;
    }

    public void setModuleId(Long moduleId) {
        this.moduleId = moduleId;
    }

    public String getAuthType() {
        return authType;
    }

    public void setAuthType(String authType) {
        this.authType = authType;
    }

    public Long getAuthId() {
        return authId;
    }

    public void setAuthId(Long authId) {
        this.authId = authId;
    }

    public Long getOrgAccountId() {
        return orgAccountId;
    }

    public void setOrgAccountId(Long orgAccountId) {
        this.orgAccountId = orgAccountId;
    }

    public Date getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }

    public String getOrgRoleType() {
        return orgRoleType;
    }

    public void setOrgRoleType(String orgRoleType) {
        this.orgRoleType = orgRoleType;
    }
}
