package com.rentedex.apps.vreport.enums;

/**
 * The kinds of business whose data sets reports are granted on (VReportDatasetAuth's formType).
 */
public enum ReportDataSetTypeEnum {

    CAP3_FORM_DATA_SET(1),
    CAP4_FORM_DATA_SET(2);

    private final int key;

    ReportDataSetTypeEnum(int key) {
        this.key = key;
    }

    public int getKey() {
        return key;
    }
}
