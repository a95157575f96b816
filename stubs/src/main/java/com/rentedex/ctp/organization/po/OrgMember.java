// Stand-in for the host platform's stored member (table OrgMember), which the parts' queries join by id for the name.
package com.rentedex.ctp.organization.po;

import com.rentedex.ctp.common.po.BasePO;

public class OrgMember extends BasePO {

    private static final long serialVersionUID = 1L;

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
