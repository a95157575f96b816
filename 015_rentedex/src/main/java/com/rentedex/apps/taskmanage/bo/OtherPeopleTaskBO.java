package com.rentedex.apps.taskmanage.bo;

/**
 * Another member's tasks in the others' tasks view: the member and his counts of unfinished and overdue tasks.
 */
public class OtherPeopleTaskBO implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    private Long memberId;
    private String memberName;
    private String[] statuCount;

    public OtherPeopleTaskBO() {
    }

    public OtherPeopleTaskBO(Long memberId, String memberName) {
        this.memberId = memberId;
        this.memberName = memberName;
    }

    public Long getMemberId() {
        return memberId;
    }

    public void setMemberId(Long memberId) {
        this.memberId = memberId;
    }

    public String getMemberName() {
        return memberName;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public String[] getStatuCount() {
        return statuCount;
    }

    public void setStatuCount(String[] statuCount) {
        this.statuCount = statuCount;
    }

}
