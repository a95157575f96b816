// Stand-in for the host report engine's column of a report design: its title and display properties.
package com.rentedex.ctp.report.design.po;

import java.util.List;
import java.util.Properties;

public class ColumnCfg {

    private String title;
    private String code;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
    private Properties properties = new Properties();

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /** The column as JSON: its title, code and display properties. */
    public String toJSON() {
        java.util.Map<String, Object> json = new java.util.LinkedHashMap<String, Object>();
        json.put("title", title);
        json.put("code", code);
        json.put("properties", properties);
        return com.rentedex.ctp.util.json.JSONUtil.toJSONString(json);
    }

    public Properties getProperties() {
        return properties;
    }

    public void setProperties(Properties properties) {
        this.properties = properties;
    }

    static ColumnCfg byTitle(List<ColumnCfg> columns, String title) {
        for (ColumnCfg c : columns) {
            if (c.getTitle() != null && c.getTitle().equals(title)) {
                return c;
            }
        }
        return null;
    }
}
