// Stand-in for the host platform's answer of a workflow event: an alert shown to the user.
package com.rentedex.ctp.workflow.event;

public class WorkflowEventResult {

    private String alertMessage;

    public WorkflowEventResult() {
    }

    public WorkflowEventResult(String alertMessage) {
        this.alertMessage = alertMessage;
    }

    public String getAlertMessage() {
        return alertMessage;
    }

    public void setAlertMessage(String alertMessage) {
        this.alertMessage = alertMessage;
    }
}
