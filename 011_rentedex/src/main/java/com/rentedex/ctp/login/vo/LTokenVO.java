package com.rentedex.ctp.login.vo;

import com.rentedex.ctp.login.po.LoginTokenPO;

import java.io.Serializable;

public class LTokenVO implements Serializable {
    private static final long serialVersionUID = -4943202718604822372L;
    private long id;
    private String lToken;
    private String loginName;
    private Long expired;
    private String userAgentFrom;
    private Long loginAccount;

    public LTokenVO() {
    }

    public LTokenVO(LoginTokenPO loginTokenPO) {
        this.setId(loginTokenPO.getId());
        this.setlToken(loginTokenPO.getLtoken());
        this.setLoginName(loginTokenPO.getLoginName());
        this.setLoginAccount(loginTokenPO.getLoginAccount());
        this.setUserAgentFrom(loginTokenPO.getUserAgentFrom());
        this.setExpired(loginTokenPO.getExpired());
    }

    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    public long getId() {
        return this.id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getlToken() {
        return this.lToken;
    }

    public void setlToken(String lToken) {
        this.lToken = lToken;
    }

    public String getLoginName() {
        return this.loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public Long getExpired() {
        return this.expired;
    }

    public void setExpired(Long expired) {
        this.expired = expired;
    }

    public String getUserAgentFrom() {
        return this.userAgentFrom;
    }

    public void setUserAgentFrom(String userAgentFrom) {
        this.userAgentFrom = userAgentFrom;
    }

    public Long getLoginAccount() {
        return this.loginAccount;
    }

    public void setLoginAccount(Long loginAccount) {
        this.loginAccount = loginAccount;
    }
}
