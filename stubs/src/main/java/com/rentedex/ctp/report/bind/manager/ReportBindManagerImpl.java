// Stand-in for the host report engine's binder: it puts a report's result table and charts on the report of a design.
// Here the table is bound as the data manager made it and a report gets no charts unless a subclass makes them.
package com.rentedex.ctp.report.bind.manager;

import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.report.core.bo.Report;
import com.rentedex.ctp.report.data.bo.DataSet;
import com.rentedex.ctp.report.design.po.ReportCfg;

import java.util.Map;

public class ReportBindManagerImpl {

    public Report bindData(ReportCfg reportCfg, Map params, DataSet dataSet) throws BusinessException {
        Report report = preHandler(reportCfg);
        bindReportData(report, dataSet);
        bindChartData(report, dataSet, null, params);
        return report;
    }

    /** A report of this design, titled by its name, without data yet. */
    protected Report preHandler(ReportCfg reportCfg) {
        Report report = new Report();
        report.setReportCfg(reportCfg);
        report.setTitle(reportCfg.getName());
        return report;
    }

    protected void bindReportData(Report report, DataSet dataSet) throws BusinessException {
        bindTHead(report.getReportCfg(), null, dataSet);
        report.setDataSet(dataSet);
    }

    /** The head rows of the table; the data manager has made them already. */
    protected void bindTHead(ReportCfg reportCfg, Map params, DataSet dataSet) {
    }

    protected void bindChartData(Report report, DataSet dataSet, String statementType, Map params) throws BusinessException {
    }
}
