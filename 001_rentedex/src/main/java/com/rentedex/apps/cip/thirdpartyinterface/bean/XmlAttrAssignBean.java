package com.rentedex.apps.cip.thirdpartyinterface.bean;

/**
 * XML 节点属性的赋值设置
 */
public class XmlAttrAssignBean {

    private String attrName;
    private String type;
    private String value;
    private String display;

    public String getAttrName() {
        return attrName;
    }

    public void setAttrName(String attrName) {
        this.attrName = attrName;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getDisplay() {
        return display;
    }

    public void setDisplay(String display) {
        this.display = display;
    }

}
