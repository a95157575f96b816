// Stand-in for the host platform's form engine: a statistics report defined on a form, and who may see it.
package com.rentedex.ctp.form.formreport.bo;

import com.rentedex.ctp.form.formreport.po.ReportDefinition;
import com.rentedex.ctp.report.auth.po.ReportAuth;
import java.util.List;

public class FormReportBean {

    private ReportDefinition reportDefinition;
    private List<ReportAuth> reportAuthList;

    public ReportDefinition getReportDefinition() {
        return reportDefinition;
    }

    public void setReportDefinition(ReportDefinition reportDefinition) {
        this.reportDefinition = reportDefinition;
    }

    public List<ReportAuth> getReportAuthList() {
        return reportAuthList;
    }

    public void setReportAuthList(List<ReportAuth> reportAuthList) {
        this.reportAuthList = reportAuthList;
    }

    /** The report's design (its charts). */
    private com.rentedex.ctp.report.design.po.ReportCfg reportCfg;

    public com.rentedex.ctp.report.design.po.ReportCfg getReportCfg() {
        return reportCfg;
    }

    public void setReportCfg(com.rentedex.ctp.report.design.po.ReportCfg reportCfg) {
        this.reportCfg = reportCfg;
    }
}
