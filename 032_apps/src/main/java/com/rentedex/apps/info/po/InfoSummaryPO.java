package com.rentedex.apps.info.po;

/**
 * A government information report.
 */
public class InfoSummaryPO {

    private Long templeteId;
    private Long orgAccountId;

    public Long getTempleteId() {
        return templeteId;
    }

    public void setTempleteId(Long templeteId) {
        this.templeteId = templeteId;
    }

    public Long getOrgAccountId() {
        return orgAccountId;
    }

    public void setOrgAccountId(Long orgAccountId) {
        this.orgAccountId = orgAccountId;
    }
}
