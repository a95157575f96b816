// Stand-in for the host platform's detail of a report authorization (table ReportAuthDetail): one organisation entity
// (valueType: OrgConstants.ORGENT_TYPE's ordinal, value: its id) of a resource type (ReportAuthResourceTypeEnums).
package com.rentedex.ctp.report.auth.po;

import com.rentedex.ctp.common.po.BasePO;

public class ReportAuthDetail extends BasePO {

    private static final long serialVersionUID = 1L;

    private Long reportAuthId;
    private Long reportId;
    private Integer resourceType;
    private Integer valueType;
    private String value;

    public Long getReportAuthId() {
        return reportAuthId;
    }

    public void setReportAuthId(Long reportAuthId) {
        this.reportAuthId = reportAuthId;
    }

    public Long getReportId() {
        return reportId;
    }

    public void setReportId(Long reportId) {
        this.reportId = reportId;
    }

    public Integer getResourceType() {
        return resourceType;
    }

    public void setResourceType(Integer resourceType) {
        this.resourceType = resourceType;
    }

    public Integer getValueType() {
        return valueType;
    }

    public void setValueType(Integer valueType) {
        this.valueType = valueType;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
