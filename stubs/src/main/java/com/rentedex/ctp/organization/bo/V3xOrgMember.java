// Stand-in for the host platform's member (a person) of the organisation.
package com.rentedex.ctp.organization.bo;

public class V3xOrgMember {

    private Long id;
    private String loginName;
    private String name;
    private String telNumber;
    private Long orgAccountId;
    private boolean valid;

    public V3xOrgMember(Long id, String loginName, String name, String telNumber, Long orgAccountId, boolean valid) {
        this.id = id;
        this.loginName = loginName;
        this.name = name;
        this.telNumber = telNumber;
        this.orgAccountId = orgAccountId;
        this.valid = valid;
    }

    public Long getId() {
        return id;
    }

    public String getLoginName() {
        return loginName;
    }

    public String getName() {
        return name;
    }

    public String getTelNumber() {
        return telNumber;
    }

    public Long getOrgAccountId() {
        return orgAccountId;
    }

    public boolean isValid() {
        return valid;
    }
}
