// Stand-in for the host platform's names of its data sources.
package com.rentedex.ctp.datasource.annotation;

public enum DataSourceName {
    BASE("base");

    private final String source;

    DataSourceName(String source) {
        this.source = source;
    }

    public String getSource() {
        return source;
    }
}
