/*
 * Adds the confirming person's name and id to DangMessgaeNtfMessage; both start as empty strings
 * rather than null, and toString renders the object as JSON through GsonUtil.
 */
package com.rentedex.apps.zx.io.rong.messages.dangmessage;

import com.rentedex.apps.zx.io.rong.util.GsonUtil;

/**
 * 确认党课入会
 */
public class ConfirmDangMessgaeNtfMessage extends DangMessgaeNtfMessage{
    /**
     * 确认人名字
     */
    private String confirmName = "";

    /**
     * 确认人id
     */
    private String confirmMemberId = "";

    public String getConfirmName() {
        return confirmName;
    }

    public void setConfirmName(String confirmName) {
        this.confirmName = confirmName;
    }

    public String getConfirmMemberId() {
        return confirmMemberId;
    }

    public void setConfirmMemberId(String confirmMemberId) {
        this.confirmMemberId = confirmMemberId;
    }

    @Override
    public String toString() {
        // GsonUtil.toJson passes only the object to JSONUtil, so the class argument has no effect
        // on the output.
        return GsonUtil.toJson(this,ConfirmDangMessgaeNtfMessage.class);
    }
}
