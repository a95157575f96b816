package com.rentedex.apps.m3.authorization.mobileAuth.vo;

/**
 * One device row of a member's assistant authorisation as the screen lists it; the dates are
 * formatted text, blank for a slot without a bound device.
 */
public class M3XiaoZhiClientInfo {

    private String memberName;
    private String clientId;
    private String clientType;
    private String bindDate;
    private String authDate;

    public String getMemberName() {
        return memberName;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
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

    public String getBindDate() {
        return bindDate;
    }

    public void setBindDate(String bindDate) {
        this.bindDate = bindDate;
    }

    public String getAuthDate() {
        return authDate;
    }

    public void setAuthDate(String authDate) {
        this.authDate = authDate;
    }
}
