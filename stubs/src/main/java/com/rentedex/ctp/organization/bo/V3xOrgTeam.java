// Stand-in for the host platform's team (group of members) of the organisation.
package com.rentedex.ctp.organization.bo;

import java.util.ArrayList;
import java.util.List;

public class V3xOrgTeam {

    private Long id;
    private List<Long> allMembers = new ArrayList<Long>();

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public List<Long> getAllMembers() {
        return allMembers;
    }

    public void setAllMembers(List<Long> allMembers) {
        this.allMembers = allMembers;
    }

    private Long orgAccountId;

    public Long getOrgAccountId() {
        return orgAccountId;
    }

    public void setOrgAccountId(Long orgAccountId) {
        this.orgAccountId = orgAccountId;
    }

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
