// Stand-in for the host platform's kinds of chart of a report: each has a number (getKey) and a name (getValue).
package com.rentedex.ctp.report.chart.enums;

public enum ChartTypeEnum {
    column(1, "column"), bar(2, "bar"), line(3, "line"), pie(4, "pie"), radar(5, "radar"), line_vertical(6, "line"),
    marker_vertical(7, "marker"), column_cylinder(8, "column");

    private final int key;
    private final String value;

    ChartTypeEnum(int key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public Integer getKey() {
        return key;
    }

    /** The kind with this number, null where there is none. */
    public static ChartTypeEnum valueOfKey(int key) {
        for (ChartTypeEnum type : values()) {
            if (type.key == key) {
                return type;
            }
        }
        return null;
    }
}
