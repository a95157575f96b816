// Stand-in for the host platform's item a leaving member must hand over, as the hand-over list shows it.
package com.rentedex.ctp.organization.memberleave.bo;

public class MemberLeaveDetail {

    private String type;
    private String accountName;
    private String content;
    private String title;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    private String id;
    private String dealInterfaceClassName;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /** The item that hands it over (its class's simple name). */
    public String getDealInterfaceClassName() {
        return dealInterfaceClassName;
    }

    public void setDealInterfaceClassName(String dealInterfaceClassName) {
        this.dealInterfaceClassName = dealInterfaceClassName;
    }

    private Long accountId;
    private String roleCode;

    public Long getAccountId() {
        return accountId;
    }

    public void setAccountId(Long accountId) {
        this.accountId = accountId;
    }

    /** The role the member holds over the item (e.g. a library's manager). */
    public String getRoleCode() {
        return roleCode;
    }

    public void setRoleCode(String roleCode) {
        this.roleCode = roleCode;
    }
}
