package com.rentedex.apps.cip.organization.enums;

/**
 * The scripts that make the organisation middle tables, one per database kind; the value is the
 * script's file name under com/rentedex/apps/cip/organization/file/.
 */
public enum CipMidTableEnum {
    oracle("mid_org_oracle.sql"),
    mysql("mid_org_mysql.sql"),
    sqlserver("mid_org_sqlserver.sql");

    private final String value;

    private CipMidTableEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
