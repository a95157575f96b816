// Stand-in for the host platform's chart setting of an axis' labels (their format).
package com.rentedex.ctp.report.chart.po.chartNode.chartSettingsNode;

public class LabelsNode {

    private String format;

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }
}
