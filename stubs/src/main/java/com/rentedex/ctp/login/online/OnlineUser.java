// Stand-in for the host platform's member who is online: the login name and when the current sign-in began.
package com.rentedex.ctp.login.online;

import java.util.Date;

public class OnlineUser {

    private final String loginName;
    private final Date lastLoginTime;

    public OnlineUser(String loginName, Date lastLoginTime) {
        this.loginName = loginName;
        this.lastLoginTime = lastLoginTime;
    }

    public String getLoginName() {
        return loginName;
    }

    public Date getLastLoginTime() {
        return lastLoginTime;
    }

    /** When the member signed in. */
    public Date getLoginTime() {
        return lastLoginTime;
    }
}
