// Stand-in for the host platform's record of one sign-in (table logon_log): who, when in and out, how and from where.
package com.rentedex.ctp.login.po;

import com.rentedex.ctp.common.po.BasePO;

import java.util.Date;

public class LogonLog extends BasePO {

    private static final long serialVersionUID = 1L;

    private Long memberId;
    private Date logonTime;
    private Date logoutTime;
    private String loginType;
    private String ipAddress;
    private Integer logonType;
    private Long onlineTime;

    public Long getMemberId() {
        return memberId;
    }

    public void setMemberId(Long memberId) {
        this.memberId = memberId;
    }

    public Date getLogonTime() {
        return logonTime;
    }

    public void setLogonTime(Date logonTime) {
        this.logonTime = logonTime;
    }

    public Date getLogoutTime() {
        return logoutTime;
    }

    public void setLogoutTime(Date logoutTime) {
        this.logoutTime = logoutTime;
    }

    public String getLoginType() {
        return loginType;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    /** Where the member signed in from: the ordinal of Constants.login_useragent_from. */
    public Integer getLogonType() {
        return logonType;
    }

    public void setLogonType(Integer logonType) {
        this.logonType = logonType;
    }

    /** How long the member stayed signed in, in seconds. */
    public Long getOnlineTime() {
        return onlineTime;
    }

    public void setOnlineTime(Long onlineTime) {
        this.onlineTime = onlineTime;
    }
}
