// Stand-in for the host platform's report engine: a key figure of a report design (table ReportIndex).
package com.rentedex.ctp.report.engine.po;

import com.rentedex.ctp.common.po.BasePO;

public class ReportIndex extends BasePO {

    private static final long serialVersionUID = 1L;

    private String title;
    private Long reportDesignId;
    private String designType;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Long getReportDesignId() {
        return reportDesignId;
    }

    public void setReportDesignId(Long reportDesignId) {
        this.reportDesignId = reportDesignId;
    }

    public String getDesignType() {
        return designType;
    }

    public void setDesignType(String designType) {
        this.designType = designType;
    }
}
