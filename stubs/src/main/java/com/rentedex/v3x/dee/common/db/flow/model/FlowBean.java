// Stand-in for the data exchange engine (DEE) that the host platform embeds: a flow as its database holds it.
package com.rentedex.v3x.dee.common.db.flow.model;

public class FlowBean {

    private String FLOW_ID;
    private String FLOW_TYPE_ID;
    private String DIS_NAME;
    private String FLOW_META;
    private String EXT6;

    public String getFLOW_ID() {
        return FLOW_ID;
    }

    public void setFLOW_ID(String flowId) {
        FLOW_ID = flowId;
    }

    public String getFLOW_TYPE_ID() {
        return FLOW_TYPE_ID;
    }

    public void setFLOW_TYPE_ID(String flowTypeId) {
        FLOW_TYPE_ID = flowTypeId;
    }

    public String getDIS_NAME() {
        return DIS_NAME;
    }

    public void setDIS_NAME(String disName) {
        DIS_NAME = disName;
    }

    /** The metadata of the flow's result (XML). */
    public String getFLOW_META() {
        return FLOW_META;
    }

    public void setFLOW_META(String flowMeta) {
        FLOW_META = flowMeta;
    }

    /** The engine version the flow was made for. */
    public String getEXT6() {
        return EXT6;
    }

    public void setEXT6(String ext6) {
        EXT6 = ext6;
    }
}
