// Stand-in for the host platform's groups of charts (which module draws them).
package com.rentedex.ctp.report.chart.enums;

public enum ChartCatgoryEnum {
    formReport(1), performanceReport(2);

    private final int key;

    ChartCatgoryEnum(int key) {
        this.key = key;
    }

    public int getKey() {
        return key;
    }
}
