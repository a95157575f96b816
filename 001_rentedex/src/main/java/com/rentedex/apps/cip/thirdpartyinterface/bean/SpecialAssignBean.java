package com.rentedex.apps.cip.thirdpartyinterface.bean;

/**
 * 结构化参数中一个节点的赋值设置
 */
public class SpecialAssignBean {

    private String nodeId;
    private String type;
    private String value;
    private String display;

    public String getNodeId() {
        return nodeId;
    }

    public void setNodeId(String nodeId) {
        this.nodeId = nodeId;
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
