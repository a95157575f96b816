// Stand-in for the host platform's kinds of report collection run: daily, monthly, quarterly, half-yearly, yearly.
package com.rentedex.ctp.report.collector.enums;

public enum RptTypeEnum {
    DAY, MONTH, QUARTER, HALF_OF_YEAR, YEAR;

    /** The kind of this name (case ignored), else null. */
    public static RptTypeEnum getRptTypeEnumByName(String name) {
        for (RptTypeEnum type : values()) {
            if (type.name().equalsIgnoreCase(name)) {
                return type;
            }
        }
        return null;
    }
}
