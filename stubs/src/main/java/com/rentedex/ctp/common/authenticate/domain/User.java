// Stand-in for the host platform's signed-in user.
package com.rentedex.ctp.common.authenticate.domain;

public class User {

    private Long id;
    private String loginName;
    private String name;
    private Long loginAccount;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** The member's own account: here the one the member signs in to. */
    public Long getAccountId() {
        return loginAccount;
    }

    public Long getLoginAccount() {
        return loginAccount;
    }

    public void setLoginAccount(Long loginAccount) {
        this.loginAccount = loginAccount;
    }

    public void setAccountId(Long accountId) {
        this.loginAccount = accountId;
    }

    private Long departmentId;
    private java.util.Locale locale;
    private String remoteAddr;

    public Long getDepartmentId() {
        return departmentId;
    }

    public void setDepartmentId(Long departmentId) {
        this.departmentId = departmentId;
    }

    public java.util.Locale getLocale() {
        return locale;
    }

    public void setLocale(java.util.Locale locale) {
        this.locale = locale;
    }

    public String getRemoteAddr() {
        return remoteAddr;
    }

    public void setRemoteAddr(String remoteAddr) {
        this.remoteAddr = remoteAddr;
    }
}
