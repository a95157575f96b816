package com.rentedex.apps.meetingroom.po;

import com.rentedex.ctp.common.po.BasePO;

/** A member who administers a meeting room. */
public class MeetingRoomAdmin extends BasePO {

    private static final long serialVersionUID = 1L;

    private Long roomId;
    private Long userId;
    private Long accountId;

    public Long getRoomId() { return roomId; }
    public void setRoomId(Long roomId) { this.roomId = roomId; }
    public Long getUserId() { return userId; }
    public void setUserId(Long userId) { this.userId = userId; }
    public Long getAccountId() { return accountId; }
    public void setAccountId(Long accountId) { this.accountId = accountId; }
}
