// Stand-in for the host platform's chart of a form statistics report.
package com.rentedex.ctp.rest.resources.vo;

public class FormChartListVO {

    private String id;
    private String title;
    private String chartType;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getChartType() {
        return chartType;
    }

    public void setChartType(String chartType) {
        this.chartType = chartType;
    }
}
