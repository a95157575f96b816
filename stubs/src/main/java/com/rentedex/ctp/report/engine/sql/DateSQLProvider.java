// Stand-in for the host platform's date functions of the database in use, as SQL text: here the H2 database's.
package com.rentedex.ctp.report.engine.sql;

import com.rentedex.ctp.report.engine.bean.SimpleField;

public final class DateSQLProvider {

    /** How a date is written: YMD is yyyy-MM-dd (as DateUtil.format writes a day). */
    public enum FormatType {
        YMD("yyyy-MM-dd");

        private final String pattern;

        FormatType(String pattern) {
            this.pattern = pattern;
        }
    }

    private static final DateSQLProvider INSTANCE = new DateSQLProvider();

    private DateSQLProvider() {
    }

    public static DateSQLProvider instance() {
        return INSTANCE;
    }

    /** The field's date as text in the format. */
    public String formart(SimpleField field, FormatType type) {
        return "FORMATDATETIME(" + field.getName() + ", '" + type.pattern + "')";
    }

    /** The field's hour of the day, 0 to 23. */
    public String hour(SimpleField field) {
        return "HOUR(" + field.getName() + ")";
    }
}
