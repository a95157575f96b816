// Stand-in for the host platform's member who is online: the login name and when the current sign-in began.
package com.rentedex.ctp.login.online;

import com.rentedex.ctp.common.constants.Constants;

import java.util.Date;
import java.util.EnumMap;
import java.util.Map;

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

    private final Map<Constants.login_sign, LoginInfo> loginInfoMap = new EnumMap<Constants.login_sign, LoginInfo>(Constants.login_sign.class);

    /** The member's sign-ins, by slot. */
    public Map<Constants.login_sign, LoginInfo> getLoginInfoMap() {
        return loginInfoMap;
    }

    /** The kind of client (pc, iphone, androidphone, ...) of the member's first sign-in, else null. */
    public String getLoginType() {
        for (LoginInfo info : loginInfoMap.values()) {
            return info.getLoginType();
        }
        return null;
    }

    /** The sign-in from this kind of client (pc, iphone, androidphone, ...), else null. */
    public LoginInfo getLoginInfoByLoginType(String loginType) {
        for (LoginInfo info : loginInfoMap.values()) {
            if (info.getLoginType() != null && info.getLoginType().equals(loginType)) {
                return info;
            }
        }
        return null;
    }

    /** One sign-in: its slot, client kind, sign-in record id, time and address. */
    public static class LoginInfo {
        private final int loginSign;
        private final String loginType;
        private final Long loginLogId;
        private final Date loginTime;
        private final String remoteAddr;

        public LoginInfo(int loginSign, String loginType, Long loginLogId, Date loginTime, String remoteAddr) {
            this.loginSign = loginSign;
            this.loginType = loginType;
            this.loginLogId = loginLogId;
            this.loginTime = loginTime;
            this.remoteAddr = remoteAddr;
        }

        public int getLoginSign() {
            return loginSign;
        }

        public String getLoginType() {
            return loginType;
        }

        public Long getLoginLogId() {
            return loginLogId;
        }

        public Date getLoginTime() {
            return loginTime;
        }

        public String getRemoteAddr() {
            return remoteAddr;
        }
    }
}
