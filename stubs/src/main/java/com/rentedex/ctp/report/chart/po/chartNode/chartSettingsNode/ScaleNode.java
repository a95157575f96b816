// Stand-in for the host platform's chart setting of an axis' scale (its minimum and maximum).
package com.rentedex.ctp.report.chart.po.chartNode.chartSettingsNode;

public class ScaleNode {

    private String minimum;
    private String maximum;

    public String getMinimum() {
        return minimum;
    }

    public void setMinimum(String minimum) {
        this.minimum = minimum;
    }

    public String getMaximum() {
        return maximum;
    }

    public void setMaximum(String maximum) {
        this.maximum = maximum;
    }
}
