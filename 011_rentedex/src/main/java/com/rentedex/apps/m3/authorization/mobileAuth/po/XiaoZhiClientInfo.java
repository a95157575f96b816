package com.rentedex.apps.m3.authorization.mobileAuth.po;

import com.rentedex.ctp.common.po.BasePO;

import java.util.Date;

/**
 * A device (client) that a member bound to the assistant app.
 */
public class XiaoZhiClientInfo extends BasePO {

    private static final long serialVersionUID = 1L;

    private Long memberId;
    private Long accountId;
    private String clientId;
    private String clientType;
    private Date bindDate;

    public Long getMemberId() {
        return memberId;
    }

    public void setMemberId(Long memberId) {
        this.memberId = memberId;
    }

    public Long getAccountId() {
        return accountId;
    }

    public void setAccountId(Long accountId) {
        this.accountId = accountId;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getClientType() {
        return clientType;
    }

    public void setClientType(String clientType) {
        this.clientType = clientType;
    }

    public Date getBindDate() {
        return bindDate;
    }

    public void setBindDate(Date bindDate) {
        this.bindDate = bindDate;
    }
}
