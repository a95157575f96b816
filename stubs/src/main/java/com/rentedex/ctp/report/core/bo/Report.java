// Stand-in for the host platform's report engine: a report as it was run (its title and charts).
package com.rentedex.ctp.report.core.bo;

import com.rentedex.ctp.report.chart.bo.Chart;

import java.util.List;

public class Report {

    private String title;
    private List<Chart> chartList;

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
