// Stand-in for the host HR app's staff record of a member (here only the member and the self-chosen picture).
package com.rentedex.v3x.hr.domain;

import com.rentedex.ctp.common.po.BasePO;

public class StaffInfo extends BasePO {

    private static final long serialVersionUID = 1L;

    private Long org_member_id;
    /** The member's own picture, as "fileId=..&createDate=..". */
    private String self_image_name;

    public Long getOrg_member_id() {
        return org_member_id;
    }

    public void setOrg_member_id(Long org_member_id) {
        this.org_member_id = org_member_id;
    }

    public String getSelf_image_name() {
        return self_image_name;
    }

    public void setSelf_image_name(String self_image_name) {
        this.self_image_name = self_image_name;
    }
}
