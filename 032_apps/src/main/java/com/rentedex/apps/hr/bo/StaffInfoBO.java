package com.rentedex.apps.hr.bo;

import com.rentedex.ctp.common.bo.BaseBO;

/**
 * A member's staff record in HR.
 */
public class StaffInfoBO extends BaseBO {

    private static final long serialVersionUID = 1L;

    private Long id;

    /** The member the record is of. */
    private Long org_member_id;

    private String name;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getOrg_member_id() {
        return org_member_id;
    }

    public void setOrg_member_id(Long org_member_id) {
        this.org_member_id = org_member_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
