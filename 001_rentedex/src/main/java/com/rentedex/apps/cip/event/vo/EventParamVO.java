package com.rentedex.apps.cip.event.vo;

public class EventParamVO implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    private String key;
    private String name;
    private String properties;
    private String dataType;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getProperties() {
        return properties;
    }

    public void setProperties(String properties) {
        this.properties = properties;
    }

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }
}
