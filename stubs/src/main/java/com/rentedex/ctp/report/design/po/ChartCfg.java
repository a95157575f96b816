// Stand-in for the host platform's chart of a report design: its id, name, title, type, points and series.
package com.rentedex.ctp.report.design.po;

public class ChartCfg {

    private Long chartId;
    private String name;
    private String title;
    private String type;
    private java.util.List<ColumnCfg> reportHeadList = new java.util.ArrayList<ColumnCfg>();
    private java.util.List<ColumnCfg> reportColumnList = new java.util.ArrayList<ColumnCfg>();

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /** The head columns whose values are the chart's points. */
    public java.util.List<ColumnCfg> getReportHeadList() {
        return reportHeadList;
    }

    public void setReportHeadList(java.util.List<ColumnCfg> reportHeadList) {
        this.reportHeadList = reportHeadList;
    }

    /** The shown columns that are the chart's series. */
    public java.util.List<ColumnCfg> getReportColumnList() {
        return reportColumnList;
    }

    public void setReportColumnList(java.util.List<ColumnCfg> reportColumnList) {
        this.reportColumnList = reportColumnList;
    }

    public Long getChartId() {
        return chartId;
    }

    public void setChartId(Long chartId) {
        this.chartId = chartId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
