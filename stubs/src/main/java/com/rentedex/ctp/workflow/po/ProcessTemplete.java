// Stand-in for the host platform's stored workflow process template (table wf_process_templete).
package com.rentedex.ctp.workflow.po;

import com.rentedex.ctp.common.po.BasePO;

public class ProcessTemplete extends BasePO {

    private static final long serialVersionUID = 1L;

    private String appName;
    private String processName;
    private String workflow;
    private String workflowRule;
    private String createUser;
    private java.util.Date updateDate;

    /** The app whose template it is (ApplicationCategoryEnum's name). */
    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getProcessName() {
        return processName;
    }

    public void setProcessName(String processName) {
        this.processName = processName;
    }

    /** The process as the engine's XML. */
    public String getWorkflow() {
        return workflow;
    }

    public void setWorkflow(String workflow) {
        this.workflow = workflow;
    }

    public String getWorkflowRule() {
        return workflowRule;
    }

    public void setWorkflowRule(String workflowRule) {
        this.workflowRule = workflowRule;
    }

    /** The id of the member who made or last changed it. */
    public String getCreateUser() {
        return createUser;
    }

    public void setCreateUser(String createUser) {
        this.createUser = createUser;
    }

    public java.util.Date getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(java.util.Date updateDate) {
        this.updateDate = updateDate;
    }
}
