// Stand-in for the host platform's report helpers: which database the system runs on (the data source's product name).
package com.rentedex.ctp.report.utils;

import com.rentedex.ctp.util.JDBCAgent;

public final class ReportDBUtils {

    private ReportDBUtils() {
    }

    public static boolean isOracleRuntime() {
        return JDBCAgent.getDBType().toLowerCase().contains("oracle");
    }

    public static boolean isMySQLRuntime() {
        return JDBCAgent.getDBType().toLowerCase().contains("mysql");
    }

    public static boolean isSQLServerRuntime() {
        return JDBCAgent.getDBType().toLowerCase().contains("sql server");
    }

    public static boolean isPostgreSQLRuntime() {
        return JDBCAgent.getDBType().toLowerCase().contains("postgresql");
    }

    /** The column, or the default where it is null. */
    public static String ifNullFunctionAdaption(String column, String defaultValue) {
        return "coalesce(" + column + ", " + defaultValue + ")";
    }

    /** The condition that the time column lies from range[0] to range[1] (dates as text, yyyy-MM-dd[ HH:mm:ss]), both
     *  included, to the unit given (the database compares whole values, so the unit changes nothing here). */
    public static String dateDiffSQL(String column, String unit, String[] range) {
        return column + " >= " + literal(range[0]) + " and " + column + " <= " + literal(range[1]);
    }

    private static String literal(String date) {
        return "cast('" + date.replace("'", "''") + "' as timestamp)";
    }
}
