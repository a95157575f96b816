// Stand-in for the host platform's sign-in account of a member: his login name and password.
package com.rentedex.ctp.organization.bo;

public class V3xOrgPrincipal {

    private Long memberId;
    private String loginName;
    private String password;

    public V3xOrgPrincipal(Long memberId, String loginName, String password) {
        this.memberId = memberId;
        this.loginName = loginName;
        this.password = password;
    }

    public Long getMemberId() {
        return memberId;
    }

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
