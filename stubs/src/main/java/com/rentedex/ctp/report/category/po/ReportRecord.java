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
}
