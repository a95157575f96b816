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
}
