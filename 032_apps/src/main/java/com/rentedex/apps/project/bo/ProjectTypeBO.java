package com.rentedex.apps.project.bo;

import com.rentedex.ctp.common.bo.BaseBO;

/**
 * A type of projects.
 */
public class ProjectTypeBO extends BaseBO {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String name;
    private String memo;
    private Long accountId;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public Long getAccountId() {
        return accountId;
    }

    public void setAccountId(Long accountId) {
        this.accountId = accountId;
    }
}
