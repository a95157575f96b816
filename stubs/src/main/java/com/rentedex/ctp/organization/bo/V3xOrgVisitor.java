// Stand-in for the host platform's visitors (outside people who sign in by mobile number); this host has none.
package com.rentedex.ctp.organization.bo;

public class V3xOrgVisitor extends V3xOrgEntity {

    private Long id;
    private String name;
    private String mobile;

    public String getEntityType() {
        return "Visitor";
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
