// Stand-in for the host platform's record of a report in the report centre.
package com.rentedex.ctp.report.category.po;

import com.rentedex.ctp.common.po.BasePO;

import java.util.Date;

public class ReportRecord extends BasePO {

    private static final long serialVersionUID = 1L;

    private String recordSubject;
    private Integer recordModule;
    private Long relatedId;
    private Integer recordType;
    private Date createDate;
    private Date updateDate;
    private Integer useFlag;
    private Integer platform;
    private Long reportCategoryId;
    private Long createMember;
    private Long orgAccountId;
    /** Who may see the report: Type|id,Type|id. */
    private String auth;
    /** The form whose query or report the record shows (form reports). */
    private Long formId;
    /** The size of the file the record holds (file reports). */
    private Long fileSize;

    public String getRecordSubject() {
        return recordSubject;
    }

    public void setRecordSubject(String recordSubject) {
        this.recordSubject = recordSubject;
    }

    public Integer getRecordModule() {
        return recordModule;
    }

    public void setRecordModule(Integer recordModule) {
        this.recordModule = recordModule;
    }

    public Long getRelatedId() {
        return relatedId;
    }

    public void setRelatedId(Long relatedId) {
        this.relatedId = relatedId;
    }

    public Integer getRecordType() {
        return recordType;
    }

    public void setRecordType(Integer recordType) {
        this.recordType = recordType;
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

    public Integer getUseFlag() {
        return useFlag;
    }

    public void setUseFlag(Integer useFlag) {
        this.useFlag = useFlag;
    }

    public Integer getPlatform() {
        return platform;
    }

    public void setPlatform(Integer platform) {
        this.platform = platform;
    }

    public Long getReportCategoryId() {
        return reportCategoryId;
    }

    public void setReportCategoryId(Long reportCategoryId) {
        this.reportCategoryId = reportCategoryId;
    }

    public Long getCreateMember() {
        return createMember;
    }

    public void setCreateMember(Long createMember) {
        this.createMember = createMember;
    }

    public Long getOrgAccountId() {
        return orgAccountId;
    }

    public void setOrgAccountId(Long orgAccountId) {
        this.orgAccountId = orgAccountId;
    }

    public String getAuth() {
        return auth;
    }

    public void setAuth(String auth) {
        this.auth = auth;
    }

    public Long getFormId() {
        return formId;
    }

    public void setFormId(Long formId) {
        this.formId = formId;
    }

    public Long getFileSize() {
        return fileSize;
    }

    public void setFileSize(Long fileSize) {
        this.fileSize = fileSize;
    }
}
