package com.rentedex.apps.xiaoz.shorthand.vo;

/**
 * A collaboration sent from a shorthand note: who started it, when, and who replied.
 */
public class ForwardCollVo extends ForwardAppBaseVo {
    private String replyDisplay;
    private String startDate;
    private String memberId;
    private String memberName;

    public String getReplyDisplay() {
        return replyDisplay;
    }

    public void setReplyDisplay(String replyDisplay) {
        this.replyDisplay = replyDisplay;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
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
