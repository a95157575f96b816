/*
 * A plain bean of string codes and ids for one node's binding, plus a doOnce flag. It carries no
 * logic and no defaults, so every field starts as null until a setter or a bean mapper fills it.
 */
package com.rentedex.apps.cip.business.processBind.po;

/**
 * 节点绑定VO
 */
public class NodeBindVO {

    /**
     * Kept as a string code, the same as in the other binding beans, not as a number.
     */
    private String workflowEventType;
    private String processEvent;
    private String eventCase;
    /**
     * Only a setter fills this value, and no lookup here turns it into a name.
     */
    private String cipBusiness;
    private String eventName;
    private String eventCaseName;
    private String nodeId;
    private String nodeOrFlow;
    /**
     * A boxed Integer, so an absent value stays null rather than 0.
     */
    private Integer doOnce;

    public Integer getDoOnce() {
        return doOnce;
    }

    public void setDoOnce(Integer doOnce) {
        this.doOnce = doOnce;
    }

    public String getWorkflowEventType() {
        return workflowEventType;
    }

    public void setWorkflowEventType(String workflowEventType) {
        this.workflowEventType = workflowEventType;
    }

    public String getProcessEvent() {
        return processEvent;
    }

    public void setProcessEvent(String processEvent) {
        this.processEvent = processEvent;
    }

    public String getEventCase() {
        return eventCase;
    }

    public void setEventCase(String eventCase) {
        this.eventCase = eventCase;
    }

    public String getCipBusiness() {
        return cipBusiness;
    }

    public void setCipBusiness(String cipBusiness) {
        this.cipBusiness = cipBusiness;
    }

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public String getEventCaseName() {
        return eventCaseName;
    }

    public void setEventCaseName(String eventCaseName) {
        this.eventCaseName = eventCaseName;
    }

    public String getNodeId() {
        return nodeId;
    }

    public void setNodeId(String nodeId) {
        this.nodeId = nodeId;
    }

    public String getNodeOrFlow() {
        return nodeOrFlow;
    }

    public void setNodeOrFlow(String nodeOrFlow) {
        this.nodeOrFlow = nodeOrFlow;
    }

}
