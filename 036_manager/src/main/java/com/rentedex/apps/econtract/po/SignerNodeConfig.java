package com.rentedex.apps.econtract.po;

import com.rentedex.ctp.common.po.BasePO;

/** The template role that the signers of a node of a flow fill. */
public class SignerNodeConfig extends BasePO {

    private static final long serialVersionUID = 1L;

    private Long processId;
    private Long activityId;
    private Long formAppId;
    private String roleName;

    public SignerNodeConfig() {
    }

    public Long getProcessId() {
        return processId;
    }

    public void setProcessId(Long processId) {
        this.processId = processId;
    }

    public Long getActivityId() {
        return activityId;
    }

    public void setActivityId(Long activityId) {
        this.activityId = activityId;
    }

    public Long getFormAppId() {
        return formAppId;
    }

    public void setFormAppId(Long formAppId) {
        this.formAppId = formAppId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }
}
