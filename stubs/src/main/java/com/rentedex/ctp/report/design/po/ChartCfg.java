// Stand-in for the host platform's chart of a report design: its id, name and title.
package com.rentedex.ctp.report.design.po;

public class ChartCfg {

    private Long chartId;
    private String name;
    private String title;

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
