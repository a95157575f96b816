// Stand-in for the host platform's report authorization: who granted a report, and when (table ReportAuth); its
// details (ReportAuthDetail) say to whom and over which range.
package com.rentedex.ctp.report.auth.po;

import com.rentedex.ctp.common.po.BasePO;

import java.util.Date;

public class ReportAuth extends BasePO {

    private static final long serialVersionUID = 1L;

    private Long reportId;
    private Integer authType;
    private Date createDate;
    private Long createUser;
    private Long createOrg;
    private Date updateDate;
    private Long updateUser;

    public Long getReportId() {
        return reportId;
    }

    public void setReportId(Long reportId) {
        this.reportId = reportId;
    }

    public Integer getAuthType() {
        return authType;
    }

    public void setAuthType(Integer authType) {
        this.authType = authType;
    }

    public Date getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }

    public Long getCreateUser() {
        return createUser;
    }

    public void setCreateUser(Long createUser) {
        this.createUser = createUser;
    }

    public Long getCreateOrg() {
        return createOrg;
    }

    public void setCreateOrg(Long createOrg) {
        this.createOrg = createOrg;
    }

    public Date getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(Date updateDate) {
        this.updateDate = updateDate;
    }

    public Long getUpdateUser() {
        return updateUser;
    }

    public void setUpdateUser(Long updateUser) {
        this.updateUser = updateUser;
    }

    private java.util.List<ReportAuthDetail> reportAuthDetail = new java.util.ArrayList<ReportAuthDetail>();

    /** The details of the authorization (who, over which range), where the form engine hands them with it. */
    public java.util.List<ReportAuthDetail> getReportAuthDetail() {
        return reportAuthDetail;
    }

    public void setReportAuthDetail(java.util.List<ReportAuthDetail> reportAuthDetail) {
        this.reportAuthDetail = reportAuthDetail;
    }
}
