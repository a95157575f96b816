package com.rentedex.apps.m1.organization.bo;

import com.rentedex.ctp.common.po.BasePO;

import java.util.Date;

/**
 * A member's last download of the offline organisation: the version handed out and when.
 */
public class MOfflineUserUpdateLog extends BasePO {

    private static final long serialVersionUID = 1L;

    private long memberID;
    private long version;
    private Date date;

    public long getMemberID() {
        return memberID;
    }

    public void setMemberID(long memberID) {
        this.memberID = memberID;
    }

    public long getVersion() {
        return version;
    }

    public void setVersion(long version) {
        this.version = version;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }
}
