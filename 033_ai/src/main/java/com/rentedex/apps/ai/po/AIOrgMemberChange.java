package com.rentedex.apps.ai.po;

import com.rentedex.ctp.common.po.BasePO;

import java.util.Date;

/**
 * A member who moved: the account, department, post and level before and after.
 */
public class AIOrgMemberChange extends BasePO {
    private static final long serialVersionUID = 6094530617045021768L;

    private Long memberId;
    private Long oldAccountId;
    private Long newAccountId;
    private Long oldDeptId;
    private Long newDeptId;
    private Long oldPostId;
    private Long newPostId;
    private Long oldLevelId;
    private Long newLevelId;
    private Date createTime;

    public Long getMemberId() {
        return memberId;
    }

    public void setMemberId(Long memberId) {
        this.memberId = memberId;
    }

    public Long getOldAccountId() {
        return oldAccountId;
    }

    public void setOldAccountId(Long oldAccountId) {
        this.oldAccountId = oldAccountId;
    }

    public Long getNewAccountId() {
        return newAccountId;
    }

    public void setNewAccountId(Long newAccountId) {
        this.newAccountId = newAccountId;
    }

    public Long getOldDeptId() {
        return oldDeptId;
    }

    public void setOldDeptId(Long oldDeptId) {
        this.oldDeptId = oldDeptId;
    }

    public Long getNewDeptId() {
        return newDeptId;
    }

    public void setNewDeptId(Long newDeptId) {
        this.newDeptId = newDeptId;
    }

    public Long getOldPostId() {
        return oldPostId;
    }

    public void setOldPostId(Long oldPostId) {
        this.oldPostId = oldPostId;
    }

    public Long getNewPostId() {
        return newPostId;
    }

    public void setNewPostId(Long newPostId) {
        this.newPostId = newPostId;
    }

    public Long getOldLevelId() {
        return oldLevelId;
    }

    public void setOldLevelId(Long oldLevelId) {
        this.oldLevelId = oldLevelId;
    }

    public Long getNewLevelId() {
        return newLevelId;
    }

    public void setNewLevelId(Long newLevelId) {
        this.newLevelId = newLevelId;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }
}
