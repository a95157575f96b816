package com.rentedex.apps.meeting.po;

import com.rentedex.ctp.common.po.BasePO;
import com.rentedex.ctp.util.UUIDLong;

import java.util.Date;

/** A member's sign-in to a meeting by its QR code. */
public class MeetingQrcodeSign extends BasePO {

    private static final long serialVersionUID = 1L;

    private Long meetingId;
    private Long memberId;
    private Long accountId;
    private Integer userType;
    private Date signDate;

    public MeetingQrcodeSign() {
    }

    public Long getMeetingId() { return meetingId; }
    public void setMeetingId(Long meetingId) { this.meetingId = meetingId; }
    public Long getMemberId() { return memberId; }
    public void setMemberId(Long memberId) { this.memberId = memberId; }
    public Long getAccountId() { return accountId; }
    public void setAccountId(Long accountId) { this.accountId = accountId; }
    public Integer getUserType() { return userType; }
    public void setUserType(Integer userType) { this.userType = userType; }
    public Date getSignDate() { return signDate; }
    public void setSignDate(Date signDate) { this.signDate = signDate; }

    public MeetingQrcodeSign(Long meetingId, Long memberId, Long accountId, Integer userType) {
        setId(UUIDLong.longUUID());
        this.meetingId = meetingId;
        this.memberId = memberId;
        this.accountId = accountId;
        this.userType = userType;
        this.signDate = new Date();
    }
}
