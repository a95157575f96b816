// Stand-in for the host platform's constants of workflow events: their kinds.
package com.rentedex.ctp.workflow.util;

public class WorkflowEventConstants {

    public enum WorkflowEventType {
        normal, DEETrigger
    }
}
