package com.rentedex.apps.taskmanage.po;

import com.rentedex.ctp.common.po.BasePO;

/**
 * An account's setting of what one role may do with the tasks of one plug-in at one task level (roleValue, modifyValue: TaskAuthUtils' encoding; taskLevel: TaskLevel's ordinal).
 */
public class TaskRoleConfig extends BasePO {

    private static final long serialVersionUID = 1L;

    private Long accountId;
    private String pluginName;
    private int roleType;
    private String roleName;
    private String roleValue;
    private String modifyValue;
    private int taskLevel;

    public Long getAccountId() {
        return accountId;
    }

    public void setAccountId(Long accountId) {
        this.accountId = accountId;
    }

    public String getPluginName() {
        return pluginName;
    }

    public void setPluginName(String pluginName) {
        this.pluginName = pluginName;
    }

    public int getRoleType() {
        return roleType;
    }

    public void setRoleType(int roleType) {
        this.roleType = roleType;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleValue() {
        return roleValue;
    }

    public void setRoleValue(String roleValue) {
        this.roleValue = roleValue;
    }

    public String getModifyValue() {
        return modifyValue;
    }

    public void setModifyValue(String modifyValue) {
        this.modifyValue = modifyValue;
    }

    public int getTaskLevel() {
        return taskLevel;
    }

    public void setTaskLevel(int taskLevel) {
        this.taskLevel = taskLevel;
    }

}
