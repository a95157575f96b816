// Stand-in for the data exchange engine (DEE) that the host platform embeds: a kind (category) of its flows.
package com.rentedex.v3x.dee.common.db.code.model;

public class FlowTypeBean {

    private String FLOW_TYPE_ID;
    private String FLOW_TYPE_NAME;

    public String getFLOW_TYPE_ID() {
        return FLOW_TYPE_ID;
    }

    public void setFLOW_TYPE_ID(String flowTypeId) {
        this.FLOW_TYPE_ID = flowTypeId;
    }

    public String getFLOW_TYPE_NAME() {
        return FLOW_TYPE_NAME;
    }

    public void setFLOW_TYPE_NAME(String flowTypeName) {
        this.FLOW_TYPE_NAME = flowTypeName;
    }
}
