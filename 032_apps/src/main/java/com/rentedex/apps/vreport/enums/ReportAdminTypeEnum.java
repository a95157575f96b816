package com.rentedex.apps.vreport.enums;

import com.rentedex.ctp.common.i18n.ResourceUtil;

/**
 * The kinds of report administrator: of the system reports, of the BI analysis, of the report server's reports.
 * The key is the kind's name, as the report data set grants store it.
 */
public enum ReportAdminTypeEnum {

    ReportAdmin("vreport.admin.type.report", "vreport.admin.report"),
    BIReportAdmin("vreport.admin.type.bi", "vreport.admin.bi"),
    RentedexReportAdmin("vreport.admin.type.rentedexreport", "vreport.admin.rentedexreport");

    private final String text;
    private final String adminText;

    ReportAdminTypeEnum(String text, String adminText) {
        this.text = text;
        this.adminText = adminText;
    }

    public String getKey() {
        return name();
    }

    /** The name of the kind. */
    public String getText() {
        return ResourceUtil.getString(text);
    }

    /** The name of an administrator of this kind, as logs name him. */
    public String getAdminText() {
        return ResourceUtil.getString(adminText);
    }

    /** The kind of this key, or null. */
    public static ReportAdminTypeEnum findByKey(String key) {
        for (ReportAdminTypeEnum type : values()) {
            if (type.name().equals(key)) {
                return type;
            }
        }
        return null;
    }
}
