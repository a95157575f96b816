// Stand-in for the host platform's report engine: a report as it was run (its design, title, result table and charts).
package com.rentedex.ctp.report.core.bo;

import com.rentedex.ctp.report.chart.bo.Chart;
import com.rentedex.ctp.report.data.bo.DataSet;
import com.rentedex.ctp.report.design.po.ReportCfg;

import java.util.List;

public class Report {

    private String title;
    private List<Chart> chartList;
    private ReportCfg reportCfg;
    private DataSet dataSet;

    public ReportCfg getReportCfg() {
        return reportCfg;
    }

    public void setReportCfg(ReportCfg reportCfg) {
        this.reportCfg = reportCfg;
    }

    public DataSet getDataSet() {
        return dataSet;
    }

    public void setDataSet(DataSet dataSet) {
        this.dataSet = dataSet;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<Chart> getChartList() {
        return chartList;
    }

    public void setChartList(List<Chart> chartList) {
        this.chartList = chartList;
    }
}
