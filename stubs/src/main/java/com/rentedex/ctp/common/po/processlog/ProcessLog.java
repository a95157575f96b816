// Stand-in for the host platform's workflow process log entry: who did what on a process, and when.
package com.rentedex.ctp.common.po.processlog;

import com.rentedex.ctp.common.po.BasePO;

import java.util.Date;

public class ProcessLog extends BasePO {

    private static final long serialVersionUID = 1L;

    private Long processId;
    private Long actionUserId;
    /** The action's resource key. */
    private String action;
    private Date actionDate;
    private String description;

    public Long getProcessId() {
        return processId;
    }

    public void setProcessId(Long processId) {
        this.processId = processId;
    }

    public Long getActionUserId() {
        return actionUserId;
    }

    public void setActionUserId(Long actionUserId) {
        this.actionUserId = actionUserId;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public Date getActionDate() {
        return actionDate;
    }

    public void setActionDate(Date actionDate) {
        this.actionDate = actionDate;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
