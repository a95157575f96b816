package com.rentedex.apps.econtract.fdd.vo;

import com.rentedex.ctp.organization.bo.V3xOrgMember;

/** The query of the personal certification address of a member. */
public class FddPersonUrl {

    private V3xOrgMember member;

    public FddPersonUrl() {
    }

    public FddPersonUrl(V3xOrgMember member) {
        this.member = member;
    }

    public V3xOrgMember getMember() {
        return member;
    }

    public void setMember(V3xOrgMember member) {
        this.member = member;
    }
}
