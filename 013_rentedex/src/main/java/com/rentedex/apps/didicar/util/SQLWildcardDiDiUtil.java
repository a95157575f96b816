/*
 * Escapes SQL LIKE wildcards using rules for the current database. The first non-null call asks
 * JDBCAgent for the database type, picks a SQLWildcardEscaper for it and keeps that escaper in a
 * static field for all later calls.
 */
package com.rentedex.apps.didicar.util;

import com.rentedex.ctp.util.JDBCAgent;

/**
* SQL 通配符转义，按数据库类型选择转义方式
* */
public class SQLWildcardDiDiUtil {
    private static SQLWildcardEscaper escaper = null;

    public static String escape(String s) {
        // Null is returned as is, before any database lookup; SQLWildcardEscaper.escape would fail
        // on null in its StringBuilder constructor.
        if (s == null) {
            return s;
        }
        if (escaper == null) {
            String dbms = JDBCAgent.getDBType();
            SQLWildcardEscaper.ProviderType provider = null;
            // Names are compared ignoring case. Any type name not listed here, including null,
            // falls through to the MySQL rules.
            if ("MySQL".equalsIgnoreCase(dbms)) {
                provider = SQLWildcardEscaper.ProviderType.MySQL;
            }
            else if ("Microsoft SQL Server".equalsIgnoreCase(dbms)) {
                provider = SQLWildcardEscaper.ProviderType.SqlServer;
            }
            else if ("Oracle".equalsIgnoreCase(dbms)) {
                provider = SQLWildcardEscaper.ProviderType.Oracle;
            }
            else if ("PostgreSQL".equalsIgnoreCase(dbms)) {
                provider = SQLWildcardEscaper.ProviderType.PostgreSQL;
            }
            else {
                provider = SQLWildcardEscaper.ProviderType.MySQL;
            }
            // Later calls reuse this escaper without asking for the database type again.
            escaper = SQLWildcardEscaper.getInstance( provider );
        }
        return escaper.escape( s );
    }
}
