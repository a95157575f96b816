package com.rentedex.apps.meeting.bo;

import com.rentedex.ctp.common.bo.BaseBO;

/**
 * A meeting template.
 */
public class MtTemplateBO extends BaseBO {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String title;
    private Long accountId;

    public Long getId() { return id; }
    public void setId(Long id) { this.id = id; }

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }

    public Long getAccountId() { return accountId; }
    public void setAccountId(Long accountId) { this.accountId = accountId; }
}
