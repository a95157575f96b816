package com.rentedex.apps.taskmanage.po;

import com.rentedex.ctp.common.po.BasePO;

/**
 * A task type of an account: its name (a resource key for the default types) and description.
 */
public class TaskTypeConfig extends BasePO {

    private static final long serialVersionUID = 1L;

    private String typeName;
    private String typeDesc;
    private Long accountId;

    public TaskTypeConfig() {
    }

    /** A new type of the account, with an id of its own. */
    public TaskTypeConfig(String typeName, String typeDesc, Long accountId) {
        setNewId();
        this.typeName = typeName;
        this.typeDesc = typeDesc;
        this.accountId = accountId;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getTypeDesc() {
        return typeDesc;
    }

    public void setTypeDesc(String typeDesc) {
        this.typeDesc = typeDesc;
    }

    public Long getAccountId() {
        return accountId;
    }

    public void setAccountId(Long accountId) {
        this.accountId = accountId;
    }

}
