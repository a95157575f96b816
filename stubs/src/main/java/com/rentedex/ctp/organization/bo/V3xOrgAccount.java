// Stand-in for the host platform's account (a company or the group) of the organisation.
package com.rentedex.ctp.organization.bo;

public class V3xOrgAccount {

    private Long id;
    private String code;
    private String name;

    public V3xOrgAccount(Long id, String code, String name) {
        this.id = id;
        this.code = code;
        this.name = name;
    }

    public Long getId() {
        return id;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
