package com.rentedex.apps.m3.contacts.concern.po;

import com.rentedex.ctp.common.po.BasePO;

/**
 * 关注人员：用户关注的一个人员
 */
public class M3ConcernPo extends BasePO {

    private static final long serialVersionUID = 1L;

    private long userId;//关注人
    private long concernMemberId;//被关注的人员
    private long createDate;//关注时间（毫秒）

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public long getConcernMemberId() {
        return concernMemberId;
    }

    public void setConcernMemberId(long concernMemberId) {
        this.concernMemberId = concernMemberId;
    }

    public long getCreateDate() {
        return createDate;
    }

    public void setCreateDate(long createDate) {
        this.createDate = createDate;
    }
}
