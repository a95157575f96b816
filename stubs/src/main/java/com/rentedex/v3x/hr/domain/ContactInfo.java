// Stand-in for the host HR app's contact record of a member.
package com.rentedex.v3x.hr.domain;

public class ContactInfo {

    private Long member_id;

    public Long getMember_id() {
        return member_id;
    }

    public void setMember_id(Long member_id) {
        this.member_id = member_id;
    }
}
