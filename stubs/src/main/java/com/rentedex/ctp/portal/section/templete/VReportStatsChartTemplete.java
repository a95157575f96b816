// Stand-in for the host platform's portal template: the chart of a statistics report.
package com.rentedex.ctp.portal.section.templete;

import java.util.Map;

public class VReportStatsChartTemplete extends VReportResultStatsTemplete {

    private String chartType;
    private Map<String, Object> chartAttr;

    public String getChartType() {
        return chartType;
    }

    public void setChartType(String chartType) {
        this.chartType = chartType;
    }

    public Map<String, Object> getChartAttr() {
        return chartAttr;
    }

    public void setChartAttr(Map<String, Object> chartAttr) {
        this.chartAttr = chartAttr;
    }
}
