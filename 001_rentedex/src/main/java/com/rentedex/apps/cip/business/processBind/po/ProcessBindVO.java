/*
 * A bean for one process-level binding, built from JSON by WFPropertyVO. Its type code decides how
 * WFPropertyVO keys each entry.
 */
package com.rentedex.apps.cip.business.processBind.po;

public class ProcessBindVO {

    /**
     * WFPropertyVO acts only on the values "0", "1" and "2".
     */
    private String workflowEventType;
    private String processEvent;
    private String eventCase;
    private String registerId;
    private String eventCaseName;
    private String nodeBindName;
    private Integer doOnce;

    public Integer getDoOnce() {
        return doOnce;
    }

    public void setDoOnce(Integer doOnce) {
        this.doOnce = doOnce;
    }

    public String getNodeBindName() {
        return nodeBindName;
    }

    public void setNodeBindName(String nodeBindName) {
        this.nodeBindName = nodeBindName;
    }

    public String getEventCaseName() {
        return eventCaseName;
    }

    public void setEventCaseName(String eventCaseName) {
        this.eventCaseName = eventCaseName;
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

    public String getRegisterId() {
        return registerId;
    }

    public void setRegisterId(String registerId) {
        this.registerId = registerId;
    }

    /**
     * Type, event, register id and case are joined in that order. For example, "0", "a", "5" and
     * "x" give "0a5x". All four fields must be non-null, because String.concat throws on null.
     */
    public String compareStr() {
        return getWorkflowEventType().concat(getProcessEvent()).concat(getRegisterId()).concat(getEventCase());
    }
}
