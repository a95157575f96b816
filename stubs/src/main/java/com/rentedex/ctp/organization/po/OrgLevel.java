// Stand-in for the host platform's stored level, table OrgLevel, which the parts' queries join by id.
package com.rentedex.ctp.organization.po;

import com.rentedex.ctp.common.po.BasePO;

public class OrgLevel extends BasePO {

    private static final long serialVersionUID = 1L;

    private String name;

    public OrgLevel() {
    }

    public OrgLevel(Long id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
