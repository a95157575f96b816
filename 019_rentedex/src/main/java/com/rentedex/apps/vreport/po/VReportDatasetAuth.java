package com.rentedex.apps.vreport.po;

import com.rentedex.ctp.common.po.BasePO;

import java.util.Date;

/**
 * A grant of a business's data set (a form) to a report administrator: the member (authType "Member", authId), the
 * kind of administrator (orgRoleType, ReportAdminTypeEnum's key), the form and its kind.
 */
public class VReportDatasetAuth extends BasePO {

    private static final long serialVersionUID = 1L;

    private Long formId;
    private Integer formType;
    private String orgRoleType;
    private String authType;
    private Long authId;
    private Long orgAccountId;
    private Date createDate;

    public Long getFormId() {
        return formId;
    }

    public void setFormId(Long formId) {
        this.formId = formId;
    }

    public Integer getFormType() {
        return formType;
    }

    public void setFormType(Integer formType) {
        this.formType = formType;
    }

    public String getOrgRoleType() {
        return orgRoleType;
    }

    public void setOrgRoleType(String orgRoleType) {
        this.orgRoleType = orgRoleType;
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
}
