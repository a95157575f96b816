// Stand-in for the host platform's switch between its data sources: there is one database, so the key only
// records which source the thread asked for.
package com.rentedex.ctp.datasource;

public final class CtpDynamicDataSource {

    private static final ThreadLocal<String> KEY = new ThreadLocal<String>();

    private CtpDynamicDataSource() {
    }

    public static void setDataSourceKey(String key) {
        KEY.set(key);
    }

    public static String getDataSourceKey() {
        return KEY.get();
    }

    public static void clearDataSourceKey() {
        KEY.remove();
    }
}
