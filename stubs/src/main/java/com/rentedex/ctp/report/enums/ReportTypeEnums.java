// Stand-in for the host platform's kinds of report (the first level of its report categories).
package com.rentedex.ctp.report.enums;

public enum ReportTypeEnums {
    FormQuery(1), FormStatistics(2);

    private final int key;

    ReportTypeEnums(int key) {
        this.key = key;
    }

    public int getKey() {
        return key;
    }
}
