// Stand-in for the host platform's design of a report: its name and charts.
package com.rentedex.ctp.report.design.po;

import java.util.List;

public class ReportCfg {

    private String name;
    private List<ChartCfg> chartCfgList;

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
