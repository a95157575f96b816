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

    public Map<String, Object> getBusinessData() {
        return businessData;
    }

    public void setBusinessData(Map<String, Object> businessData) {
        this.businessData = businessData;
    }
}
