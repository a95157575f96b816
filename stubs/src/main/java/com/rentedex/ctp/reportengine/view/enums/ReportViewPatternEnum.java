// Stand-in for the host platform's report engine: the ways a report is shown (chart, grid, spreadsheet).
package com.rentedex.ctp.reportengine.view.enums;

public enum ReportViewPatternEnum {
    CHART(1, "chart"), GRID(2, "grid"), EXCEL(3, "excel");

    private final int key;
    private final String value;

    ReportViewPatternEnum(int key, String value) {
        this.key = key;
        this.value = value;
    }

    public int key() {
        return key;
    }

    public String value() {
        return value;
    }

    /** The pattern of this key, null for an unknown one. */
    public static ReportViewPatternEnum getByKey(Integer key) {
        for (ReportViewPatternEnum e : values()) {
            if (key != null && e.key == key) {
                return e;
            }
        }
        return null;
    }
}
