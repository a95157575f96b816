// Stand-in for the host platform's report engine: a kind of data source of reports: its key and the name's message key.
package com.rentedex.ctp.report.engine.api.bean;

public class DataSourceType {

    private final String key;
    private final String name;

    public DataSourceType(String key, String name) {
        this.key = key;
        this.name = name;
    }

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    /** The name's text. */
    public String getText() {
        return com.rentedex.ctp.common.i18n.ResourceUtil.getString(name);
    }
}
