// Stand-in for the host platform's data handed to a workflow event: the summary and the business data.
package com.rentedex.ctp.workflow.event;

import java.util.HashMap;
import java.util.Map;

public class WorkflowEventData {

    private Long summaryId;
    private Map<String, Object> businessData = new HashMap<String, Object>();

    public Long getSummaryId() {
        return summaryId;
    }

    public void setSummaryId(Long summaryId) {
        this.summaryId = summaryId;
    }

    private String advanceCfgId;
    private Object summaryObj;
    private String formApp;
    private Long affairId;
    private String currentNodeLast;
    private Map<String, Object> extData = new HashMap<String, Object>();

    /** The id of the event's settings on the node (for a data exchange task: its binding). */
    public String getAdvanceCfgId() {
        return advanceCfgId;
    }

    public void setAdvanceCfgId(String advanceCfgId) {
        this.advanceCfgId = advanceCfgId;
    }

    public Object getSummaryObj() {
        return summaryObj;
    }

    public void setSummaryObj(Object summaryObj) {
        this.summaryObj = summaryObj;
    }

    /** The id of the flow's form. */
    public String getFormApp() {
        return formApp;
    }

    public void setFormApp(String formApp) {
        this.formApp = formApp;
    }

    public Long getAffairId() {
        return affairId;
    }

    public void setAffairId(Long affairId) {
        this.affairId = affairId;
    }

    /** "true" where the work item is the last of parallel nodes to be finished. */
    public String getCurrentNodeLast() {
        return currentNodeLast;
    }

    public void setCurrentNodeLast(String currentNodeLast) {
        this.currentNodeLast = currentNodeLast;
    }

    /** Further data of the workflow, such as EVENT_DATA (the node's events, as JSON). */
    public Map<String, Object> getExtData() {
        return extData;
    }

    public void setExtData(Map<String, Object> extData) {
        this.extData = extData;
    }

    public Map<String, Object> getBusinessData() {
        return businessData;
    }

    public void setBusinessData(Map<String, Object> businessData) {
        this.businessData = businessData;
    }

    private String currentActivityId;

    /** The id of the node that the event happens at. */
    public String getCurrentActivityId() {
        return currentActivityId;
    }

    public void setCurrentActivityId(String currentActivityId) {
        this.currentActivityId = currentActivityId;
    }
}
