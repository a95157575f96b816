// Stand-in for the host platform's sign-in token of the mobile clients: a random id that lets a member sign in
// again without the password until it expires.
package com.rentedex.ctp.login;

import java.util.UUID;

public class LoginToken {

    /** How long a new token holds, in milliseconds (seven days). */
    private static final long LIFETIME = 7L * 24 * 60 * 60 * 1000;

    private String id;
    private String loginName;
    private Long loginAccount;
    private String userAgentFrom;
    private Long expired;

    public LoginToken() {
    }

    /** A new token for the member, with a fresh id. */
    public LoginToken(String loginName) {
        this.id = UUID.randomUUID().toString();
        this.loginName = loginName;
        this.expired = System.currentTimeMillis() + LIFETIME;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public Long getLoginAccount() {
        return loginAccount;
    }

    public void setLoginAccount(Long loginAccount) {
        this.loginAccount = loginAccount;
    }

    public String getUserAgentFrom() {
        return userAgentFrom;
    }

    public void setUserAgentFrom(String userAgentFrom) {
        this.userAgentFrom = userAgentFrom;
    }

    public Long getExpired() {
        return expired;
    }

    public void setExpired(Long expired) {
        this.expired = expired;
    }
}
