/*
 * Holds one member's row in a meeting reply listing: reply state, a look value, member id, name
 * and post, sign date and user type. It is a plain data holder, filled either through the
 * six-argument constructor or field by field through the setters, and read back through the
 * getters.
 */
package com.rentedex.ctp.rest.resources;

import java.util.Date;

/**
 * 会议回执人员
 */
public class MeetingReplyMemberVO {

    private String replyState;

    private String look;

    private Long   memberId;

    private String memberName;

    private String memberPost;

    private Date   signDate;

    private Integer userType;

    public MeetingReplyMemberVO() {
    }

    /**
     * Sets every field except userType, which stays null until setUserType is called; the
     * sign_date argument is stored as signDate.
     */
    public MeetingReplyMemberVO(final String replyState,
                                final String look,
                                final Long memberId,
                                final String memberName,
                                final String memberPost,
                                final Date sign_date) {
        super();
        this.replyState = replyState;
        this.look = look;
        this.memberId = memberId;
        this.memberName = memberName;
        this.memberPost = memberPost;
        this.signDate = sign_date;
    }

    public String getReplyState() {
        return this.replyState;
    }

    public String getLook() {
        return this.look;
    }

    public Long getMemberId() {
        return this.memberId;
    }

    public String getMemberName() {
        return this.memberName;
    }

    public String getMemberPost() {
        return this.memberPost;
    }

    public void setReplyState(final String replyState) {
        this.replyState = replyState;
    }

    public void setLook(final String look) {
        this.look = look;
    }

    public void setMemberId(final Long memberId) {
        this.memberId = memberId;
    }

    public void setMemberName(final String memberName) {
        this.memberName = memberName;
    }

    public void setMemberPost(final String memberPost) {
        this.memberPost = memberPost;
    }

    public Date getSignDate() {
        return this.signDate;
    }

    public void setSignDate(final Date signDate) {
        this.signDate = signDate;
    }

    public Integer getUserType() {
        return this.userType;
    }

    public void setUserType(final Integer userType) {
        this.userType = userType;
    }

}
