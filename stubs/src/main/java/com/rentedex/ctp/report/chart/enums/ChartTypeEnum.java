// Stand-in for the host platform's kinds of chart of a report.
package com.rentedex.ctp.report.chart.enums;

public enum ChartTypeEnum {
    column("column"), bar("bar"), line("line"), pie("pie"), radar("radar");

    private final String value;

    ChartTypeEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public String getKey() {
        return value;
    }
}
