// Stand-in for the host platform's stored post, table OrgPost, which the parts' queries join by id.
package com.rentedex.ctp.organization.po;

import com.rentedex.ctp.common.po.BasePO;

public class OrgPost extends BasePO {

    private static final long serialVersionUID = 1L;

    private String name;

    public OrgPost() {
    }

    public OrgPost(Long id, String name) {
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
