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

    /** The kind's name in the member's language (its message key "report.collector.rptType.<name>"). */
    public String getI18nName() {
        return com.rentedex.ctp.common.i18n.ResourceUtil.getString("report.collector.rptType." + name());
    }
}
