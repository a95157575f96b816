// Stand-in for the host report engine's drill-down of a report design: the column it belongs to, the page it opens, its properties.
package com.rentedex.ctp.report.design.po;

import java.util.Properties;

public class PenetrateCfg {

    private String title;
    private String url;
    private Properties properties = new Properties();

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Properties getProperties() {
        return properties;
    }

    public void setProperties(Properties properties) {
        this.properties = properties;
    }
}
