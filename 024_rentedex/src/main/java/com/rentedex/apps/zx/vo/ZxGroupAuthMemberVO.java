/*
 * Holds one member's id with four Integer permission flags for sending and receiving files and
 * pictures. Instances come either from the public no-arg constructor plus setters, or from the
 * nested Builder. The Builder's chained setters collect values, and build() copies them into a new
 * object through the private constructor. Nothing checks the flags' values, and any field left
 * unset stays null.
 */
package com.rentedex.apps.zx.vo;

public class ZxGroupAuthMemberVO {
    private Long memberId;
    /**
     * Boxed Integer, so an unset permission is null rather than 0; nothing here limits the values
     * to any range.
     */
    private Integer canSendFile;
    private Integer canSendPicture;
    private Integer canReceiveFile;
    private Integer canReceivePicture;

    public ZxGroupAuthMemberVO() {
    }

    /**
     * Copies every builder field through the public setters; the builder is only read, so one
     * Builder can build several independent objects.
     */
    private ZxGroupAuthMemberVO(Builder builder) {
        setMemberId(builder.memberId);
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


    public static final class Builder {
        private Long memberId;
        private Integer canSendFile;
        private Integer canSendPicture;
        private Integer canReceiveFile;
        private Integer canReceivePicture;

        public Builder() {
        }

        public Builder memberId(Long val) {
            memberId = val;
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
         * Each call creates a new object from the builder's current values; later builder changes
         * do not reach objects already built.
         */
        public ZxGroupAuthMemberVO build() {
            return new ZxGroupAuthMemberVO(this);
        }
    }
}
