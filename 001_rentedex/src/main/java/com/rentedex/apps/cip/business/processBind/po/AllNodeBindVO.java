/*
 * A bean for one node binding row, filled by the manager from request JSON. Its fields arrive as
 * raw codes and ids and are then overwritten in place with display text, so what a field holds
 * depends on whether the manager has processed the bean.
 */
package com.rentedex.apps.cip.business.processBind.po;

public class AllNodeBindVO {

    /**
     * Arrives as a numeric code string such as "0", and the manager replaces it with the event
     * handler's text.
     */
    private String workflowEventType;
    private String processEvent;
    private String eventCase;
    /**
     * Holds a register id on input and the register's app name after the manager processes the
     * bean.
     */
    private String cipBusiness;
    private String eventName;
    private String nodeBindName;
    /**
     * Holds event, type and case joined from the raw values, because the visible fields lose those
     * raw codes.
     */
    private String equalStr;
    /**
     * Null means not set, and the manager then fills in 1.
     */
    private Integer doOnce;
    private String doOnceStr;




    public String getDoOnceStr() {
        return doOnceStr;
    }

    public void setDoOnceStr(String doOnceStr) {
        this.doOnceStr = doOnceStr;
    }

    public Integer getDoOnce() {
        return doOnce;
    }

    public void setDoOnce(Integer doOnce) {
        this.doOnce = doOnce;
    }

    public String getEqualStr() {
        return equalStr;
    }

    public void setEqualStr(String equalStr) {
        this.equalStr = equalStr;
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

    public String getNodeBindName() {
        return nodeBindName;
    }

    public void setNodeBindName(String nodeBindName) {
        this.nodeBindName = nodeBindName;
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

    /**
     * Joins type, event, business and case in that order. This differs from the order used for
     * equalStr. String.concat throws on a null argument, so all four fields must be set.
     */
    public String compareStr() {
        return getWorkflowEventType().concat(getProcessEvent()).concat(getCipBusiness()).concat(getEventCase());
    }

}
