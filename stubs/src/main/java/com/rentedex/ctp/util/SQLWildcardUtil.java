// Stand-in for the host platform's helper that makes a text match itself in an SQL like pattern.
package com.rentedex.ctp.util;

public final class SQLWildcardUtil {

    private SQLWildcardUtil() {
    }

    /** Escapes the like wildcards % and _ and the escape character \ (the database's default escape). */
    public static String escape(String text) {
        return text.replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_");
    }

    /** The ordering expression of the column by its text (the database's own collation here). */
    public static String chineseOrderBy(String column) {
        return column;
    }
}
