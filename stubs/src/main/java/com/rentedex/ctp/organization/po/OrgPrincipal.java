// Stand-in for the host platform's stored sign-in account of a member (table org_principal): his login name.
package com.rentedex.ctp.organization.po;

public class OrgPrincipal {

    private Long id;
    private String loginName;
    private Long memberId;

    public OrgPrincipal() {
    }

    /** The member's sign-in account, under the member's id. */
    public OrgPrincipal(Long memberId, String loginName) {
        this.id = memberId;
        this.memberId = memberId;
        this.loginName = loginName;
    }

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

    public Long getMemberId() {
        return memberId;
    }

    public void setMemberId(Long memberId) {
        this.memberId = memberId;
    }
}
