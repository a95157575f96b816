package com.rentedex.apps.xiaoz.shorthand.vo;

/**
 * A meeting made from a shorthand note: when, where and by whom.
 */
public class ForwardMeetingVo extends ForwardAppBaseVo {
    private String startDate;
    private String endDate;
    private String meetPlace;
    private String memberId;
    private String memberName;

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getMeetPlace() {
        return meetPlace;
    }

    public void setMeetPlace(String meetPlace) {
        this.meetPlace = meetPlace;
    }

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public String getMemberName() {
        return memberName;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }
}
