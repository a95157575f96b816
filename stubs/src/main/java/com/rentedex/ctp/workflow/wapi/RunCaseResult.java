// Stand-in for the host platform's result of starting a workflow case: the ids of the process and case started.
package com.rentedex.ctp.workflow.wapi;

public class RunCaseResult {

    private String processId;
    private String caseId;
    private String hasSubprocess = "false";

    public String getProcessId() {
        return processId;
    }

    public void setProcessId(String processId) {
        this.processId = processId;
    }

    public String getCaseId() {
        return caseId;
    }

    public void setCaseId(String caseId) {
        this.caseId = caseId;
    }

    /** "true" where the case started sub-processes. */
    public String getHasSubprocess() {
        return hasSubprocess;
    }

    public void setHasSubprocess(String hasSubprocess) {
        this.hasSubprocess = hasSubprocess;
    }
}
