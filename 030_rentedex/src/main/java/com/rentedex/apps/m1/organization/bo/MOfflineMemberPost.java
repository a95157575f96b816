/*
 * Carries one member-post record for offline organization sync: the member, account, department,
 * level and post ids, the org type, a version and the kind of change. All fields are primitives
 * with plain accessors, so an unset id reads as 0 rather than null, and no value is checked.
 */
package com.rentedex.apps.m1.organization.bo;

import com.rentedex.ctp.common.po.BasePO;

public class MOfflineMemberPost extends BasePO {
    private int orgType;
    private long memberID;
    private long accountID;
    private long departID;
    private long levelID;
    private long postID;
    private long version;
    /**
     * Only 0, 1 and 2 have a meaning; the setter accepts any int.
     */
    private int handleType;// 0 新增；1 修改；2 删除


    public int getOrgType() {
        return orgType;
    }

    public void setOrgType(int orgType) {
        this.orgType = orgType;
    }

    public long getMemberID() {
        return memberID;
    }

    public void setMemberID(long memberID) {
        this.memberID = memberID;
    }

    public long getAccountID() {
        return accountID;
    }

    public void setAccountID(long accountID) {
        this.accountID = accountID;
    }

    public long getDepartID() {
        return departID;
    }

    public void setDepartID(long departID) {
        this.departID = departID;
    }

    public long getLevelID() {
        return levelID;
    }

    public void setLevelID(long levelID) {
        this.levelID = levelID;
    }

    public long getPostID() {
        return postID;
    }

    public void setPostID(long postID) {
        this.postID = postID;
    }

    public long getVersion() {
        return version;
    }

    public void setVersion(long version) {
        this.version = version;
    }

    public int getHandleType() {
        return handleType;
    }

    public void setHandleType(int handleType) {
        this.handleType = handleType;
    }
}
