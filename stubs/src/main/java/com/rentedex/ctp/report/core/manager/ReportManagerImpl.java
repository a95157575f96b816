// Stand-in for the host report engine's runner: the data manager makes the result table of the report's query, the
// bind manager puts it and the charts on the report, then afterCompletion lets a subclass finish it.
package com.rentedex.ctp.report.core.manager;

import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.report.bind.manager.ReportBindManagerImpl;
import com.rentedex.ctp.report.core.bo.Report;
import com.rentedex.ctp.report.data.manager.ReflectReportDataManagerImpl;
import com.rentedex.ctp.report.design.po.ReportCfg;

import java.util.HashMap;
import java.util.Map;

public class ReportManagerImpl implements ReportManager {

    private ReflectReportDataManagerImpl reportDataManager = new ReflectReportDataManagerImpl();

    private ReportBindManagerImpl reportBindManager = new ReportBindManagerImpl();

    @Override
    public Report getReport(ReportCfg reportCfg, Map params, String... chartName) throws BusinessException {
        Map p = params == null ? new HashMap() : params;
        Report report = reportBindManager.bindData(reportCfg, p, reportDataManager.getDataSet(reportCfg, p));
        afterCompletion(reportCfg, p, report);
        return report;
    }

    protected void afterCompletion(ReportCfg reportCfg, Map params, Report report) throws BusinessException {
    }

    public void setReportBindManager(ReportBindManagerImpl reportBindManager) {
        this.reportBindManager = reportBindManager;
    }

    public void setReportDataManager(ReflectReportDataManagerImpl reportDataManager) {
        this.reportDataManager = reportDataManager;
    }
}
