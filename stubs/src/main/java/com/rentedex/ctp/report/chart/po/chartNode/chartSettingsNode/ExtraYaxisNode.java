// Stand-in for the host platform's chart setting of an extra y axis (its name and labels).
package com.rentedex.ctp.report.chart.po.chartNode.chartSettingsNode;

public class ExtraYaxisNode {

    private String name;
    private LabelsNode yLabels;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public LabelsNode getyLabels() {
        return yLabels;
    }

    public void setyLabels(LabelsNode yLabels) {
        this.yLabels = yLabels;
    }
}
