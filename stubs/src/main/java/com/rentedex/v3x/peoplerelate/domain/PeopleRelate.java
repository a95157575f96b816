// Stand-in for the host platform's relation of a member to another (a leader, an assistant, a colleague...).
package com.rentedex.v3x.peoplerelate.domain;

public class PeopleRelate {

    private Long relateMemberId;

    public Long getRelateMemberId() {
        return relateMemberId;
    }

    /** The member related to (as getRelateMemberId). */
    public Long getRelatedMemberId() {
        return relateMemberId;
    }
}
