// Stand-in for the host platform's grant of a report record of the report centre to an organisation entity
// (authType: OrgConstants.ORGENT_TYPE's ordinal).
package com.rentedex.ctp.report.category.po;

import com.rentedex.ctp.common.po.BasePO;

public class ReportRecordAuth extends BasePO {

    private static final long serialVersionUID = 1L;

    private Long recordId;
    private Integer authType;
    private Long authId;

    public Long getRecordId() {
        return recordId;
    }

    public void setRecordId(Long recordId) {
        this.recordId = recordId;
    }

    public Integer getAuthType() {
        return authType;
    }

    public void setAuthType(Integer authType) {
        this.authType = authType;
    }

    public Long getAuthId() {
        return authId;
    }

    public void setAuthId(Long authId) {
        this.authId = authId;
    }
}
