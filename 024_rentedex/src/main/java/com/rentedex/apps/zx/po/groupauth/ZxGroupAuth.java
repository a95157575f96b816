/*
 * Holds one member's file and picture permissions within one group as four flags, where 0 forbids
 * and 1 allows. Objects are filled either through the empty constructor and setters or through the
 * nested Builder. build() passes the Builder to a private constructor that calls setNewId and then
 * copies every value through the setters. This path calls setNewId on every build, whereas the
 * message classes call setIdIfNew.
 */
package com.rentedex.apps.zx.po.groupauth;

import com.rentedex.ctp.common.po.BasePO;

/**
 * 群组权限对象
 */
public class ZxGroupAuth extends BasePO {

    private static final long serialVersionUID = 1L;

    // 人员ID
    private Long memberId;

    // 群组ID
    private Long groupId;

    // 允许发送文件【0:禁止, 1:允许】
    private Integer canSendFile;

    // 允许发送图片【0:禁止, 1:允许】
    private Integer canSendPicture;

    // 允许接收文件【0:禁止, 1:允许】
    private Integer canReceiveFile;

    // 允许接收图片【0:禁止, 1:允许】
    private Integer canReceivePicture;

    /**
     * This constructor leaves all fields null and sets no id. Only the Builder path calls
     * setNewId.
     */
    public ZxGroupAuth() {
	}

	private ZxGroupAuth(Builder builder) {
        setNewId();
        setMemberId(builder.memberId);
        setGroupId(builder.groupId);
        setCanSendFile(builder.canSendFile);
        setCanSendPicture(builder.canSendPicture);
        setCanReceiveFile(builder.canReceiveFile);
        setCanReceivePicture(builder.canReceivePicture);
    }

    public Long getMemberId() {
        return memberId;
    }

    public void setMemberId(Long memberId) {
        this.memberId = memberId;
    }

    public Long getGroupId() {
        return groupId;
    }

    public void setGroupId(Long groupId) {
        this.groupId = groupId;
    }

    public Integer getCanSendFile() {
        return canSendFile;
    }

    public void setCanSendFile(Integer canSendFile) {
        this.canSendFile = canSendFile;
    }

    public Integer getCanSendPicture() {
        return canSendPicture;
    }

    public void setCanSendPicture(Integer canSendPicture) {
        this.canSendPicture = canSendPicture;
    }

    public Integer getCanReceiveFile() {
        return canReceiveFile;
    }

    public void setCanReceiveFile(Integer canReceiveFile) {
        this.canReceiveFile = canReceiveFile;
    }

    public Integer getCanReceivePicture() {
        return canReceivePicture;
    }

    public void setCanReceivePicture(Integer canReceivePicture) {
        this.canReceivePicture = canReceivePicture;
    }

    /**
     * The flags are Integer, so any flag the caller does not set stays null in the built object
     * instead of defaulting to 0 or 1. Nothing here limits the values to 0 and 1.
     */
    public static final class Builder {
        private Long memberId;
        private Long groupId;
        private Integer canSendFile;
        private Integer canSendPicture;
        private Integer canReceiveFile;
        private Integer canReceivePicture;

        public Builder memberId(Long val) {
            memberId = val;
            return this;
        }

        public Builder groupId(Long val) {
            groupId = val;
            return this;
        }

        public Builder canSendFile(Integer val) {
            canSendFile = val;
            return this;
        }

        public Builder canSendPicture(Integer val) {
            canSendPicture = val;
            return this;
        }

        public Builder canReceiveFile(Integer val) {
            canReceiveFile = val;
            return this;
        }

        public Builder canReceivePicture(Integer val) {
            canReceivePicture = val;
            return this;
        }

        /**
         * Returns a new object on each call, and each one gets its own setNewId call. Repeated
         * builds from one builder therefore give separate objects with the same member, group and
         * flags.
         */
        public ZxGroupAuth build() {
            return new ZxGroupAuth(this);
        }
    }

}
