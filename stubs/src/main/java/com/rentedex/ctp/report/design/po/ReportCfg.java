// Stand-in for the host platform's design of a report: its name, charts, head and shown columns and drill-down settings.
package com.rentedex.ctp.report.design.po;

import java.util.ArrayList;
import java.util.List;

public class ReportCfg {

    private String name;
    private List<ChartCfg> chartCfgList = new ArrayList<ChartCfg>();
    private String idStr;
    private ReportHeadCfg reportHeadCfg = new ReportHeadCfg();
    private List<ColumnCfg> showDataList = new ArrayList<ColumnCfg>();
    private ReportShowDetailCfg reportShowDetailCfg = new ReportShowDetailCfg();
    private ReportShowDetailCfg formShowDetailCfg = new ReportShowDetailCfg();
    private List<SumDataCfg> sumDataList = new ArrayList<SumDataCfg>();
    private QuerySourceCfg querySourceCfg = new QuerySourceCfg();

    public List<SumDataCfg> getSumDataList() {
        return sumDataList;
    }

    public void setSumDataList(List<SumDataCfg> sumDataList) {
        this.sumDataList = sumDataList;
    }

    public QuerySourceCfg getQuerySourceCfg() {
        return querySourceCfg;
    }

    public void setQuerySourceCfg(QuerySourceCfg querySourceCfg) {
        this.querySourceCfg = querySourceCfg;
    }

    public String getIdStr() {
        return idStr;
    }

    public void setIdStr(String idStr) {
        this.idStr = idStr;
    }

    public ReportHeadCfg getReportHeadCfg() {
        return reportHeadCfg;
    }

    public void setReportHeadCfg(ReportHeadCfg reportHeadCfg) {
        this.reportHeadCfg = reportHeadCfg;
    }

    public List<ColumnCfg> getShowDataList() {
        return showDataList;
    }

    public void setShowDataList(List<ColumnCfg> showDataList) {
        this.showDataList = showDataList;
    }

    public ReportShowDetailCfg getReportShowDetailCfg() {
        return reportShowDetailCfg;
    }

    public void setReportShowDetailCfg(ReportShowDetailCfg reportShowDetailCfg) {
        this.reportShowDetailCfg = reportShowDetailCfg;
    }

    public ReportShowDetailCfg getFormShowDetailCfg() {
        return formShowDetailCfg;
    }

    public void setFormShowDetailCfg(ReportShowDetailCfg formShowDetailCfg) {
        this.formShowDetailCfg = formShowDetailCfg;
    }

    /** Whether a result column of this title is one of the shown data columns. */
    public boolean isInShowDataTitle(String title) {
        return ColumnCfg.byTitle(showDataList, title) != null;
    }

    /** Whether a result column of this title is one of the report's head columns. */
    public boolean isReportHead(String title) {
        return ColumnCfg.byTitle(reportHeadCfg.getHeadList(), title) != null;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<ChartCfg> getChartCfgList() {
        return chartCfgList;
    }

    public void setChartCfgList(List<ChartCfg> chartCfgList) {
        this.chartCfgList = chartCfgList;
    }
}
