// Stand-in for the host platform's workflow engine checks that the screens ask before a step (bean WFAjax).
package com.rentedex.ctp.workflow.manager;

/**
 * The workflow engine is not here: it keeps no work items, locks or sub-processes that could stop a step, so every
 * check allows it. The answers have the engine's form: {"true" or "false", message}; canTakeBack a JSON object whose
 * state 0 means the step may be taken back.
 */
public class WorkflowAjaxManager {

    private static final String[] ALLOWED = {"true", ""};

    public String[] canWorkflowCurrentNodeSubmit(String workitemId) {
        return ALLOWED.clone();
    }

    public String[] canTemporaryPending(String workitemId) {
        return ALLOWED.clone();
    }

    public String[] canStepBack(String workitemId, String caseId, String processId, String activityId, String accountId,
            String appName) {
        return ALLOWED.clone();
    }

    public String[] canStopFlow(String caseId) {
        return ALLOWED.clone();
    }

    public String[] canRepeal(String appName, String processId, String activityId) {
        return ALLOWED.clone();
    }

    public String[] canChangeNode(String workitemId) {
        return ALLOWED.clone();
    }

    public String canTakeBack(String appName, String processId, String activityId, String workitemId) {
        return "{\"state\":\"0\"}";
    }
}
