/*
 * Group-permission record tying an id and an account id to a set of members, which are given by a
 * names string and a typeAndIds string. Fields named for the same four file and picture
 * permissions appear twice, once as Character values and once as Integer values. The class neither
 * converts between the two forms nor keeps them consistent; each field is set independently.
 * Objects are filled either through setters after the no-arg constructor, or through the nested
 * Builder, whose build() copies all twelve fields in one step.
 */
package com.rentedex.apps.zx.vo;

public class ZxGroupAuthVO {
    private Long id;
    private Long accountId;
    private String memberNames;
    /**
     * Kept as one unparsed string; nothing here splits or validates its contents.
     */
    private String typeAndIds;
    /**
     * Character-typed permission fields; no character values are defined or checked here, and
     * unset ones stay null.
     */
    private Character sendFile;
    private Character sendPicture;
    private Character receiveFile;
    private Character receivePicture;
    /**
     * Integer-typed fields named like the Character ones above; setting one form leaves the other
     * untouched, so callers that read both must fill both.
     */
    private Integer canSendFile;
    private Integer canSendPicture;
    private Integer canReceiveFile;
    private Integer canReceivePicture;

    /**
     * Used when the object is filled through setters after construction; all twelve fields then
     * start as null.
     */
    public ZxGroupAuthVO() {
    }

    /**
     * Copies all twelve builder fields through the public setters, so a Builder can be reused and
     * each build() gets its own snapshot.
     */
    private ZxGroupAuthVO(Builder builder) {
        setId(builder.id);
        setAccountId(builder.accountId);
        setMemberNames(builder.memberNames);
        setTypeAndIds(builder.typeAndIds);
        setSendFile(builder.sendFile);
        setSendPicture(builder.sendPicture);
        setReceiveFile(builder.receiveFile);
        setReceivePicture(builder.receivePicture);
        setCanSendFile(builder.canSendFile);
        setCanSendPicture(builder.canSendPicture);
        setCanReceiveFile(builder.canReceiveFile);
        setCanReceivePicture(builder.canReceivePicture);
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getAccountId() {
        return accountId;
    }

    public void setAccountId(Long accountId) {
        this.accountId = accountId;
    }

    public String getMemberNames() {
        return memberNames;
    }

    public void setMemberNames(String memberNames) {
        this.memberNames = memberNames;
    }

    public String getTypeAndIds() {
        return typeAndIds;
    }

    public void setTypeAndIds(String typeAndIds) {
        this.typeAndIds = typeAndIds;
    }

    public Character getSendFile() {
        return sendFile;
    }

    public void setSendFile(Character sendFile) {
        this.sendFile = sendFile;
    }

    public Character getSendPicture() {
        return sendPicture;
    }

    public void setSendPicture(Character sendPicture) {
        this.sendPicture = sendPicture;
    }

    public Character getReceiveFile() {
        return receiveFile;
    }

    public void setReceiveFile(Character receiveFile) {
        this.receiveFile = receiveFile;
    }

    public Character getReceivePicture() {
        return receivePicture;
    }

    public void setReceivePicture(Character receivePicture) {
        this.receivePicture = receivePicture;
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
     * Chained setters each store one value and return this, so callers can set only the fields
     * they need, in any order; omitted fields build as null.
     */
    public static final class Builder {
        private Long id;
        private Long accountId;
        private String memberNames;
        private String typeAndIds;
        private Character sendFile;
        private Character sendPicture;
        private Character receiveFile;
        private Character receivePicture;
        private Integer canSendFile;
        private Integer canSendPicture;
        private Integer canReceiveFile;
        private Integer canReceivePicture;

        public Builder() {
        }

        public Builder id(Long val) {
            id = val;
            return this;
        }

        public Builder accountId(Long val) {
            accountId = val;
            return this;
        }

        public Builder memberNames(String val) {
            memberNames = val;
            return this;
        }

        public Builder typeAndIds(String val) {
            typeAndIds = val;
            return this;
        }

        public Builder sendFile(Character val) {
            sendFile = val;
            return this;
        }

        public Builder sendPicture(Character val) {
            sendPicture = val;
            return this;
        }

        public Builder receiveFile(Character val) {
            receiveFile = val;
            return this;
        }

        public Builder receivePicture(Character val) {
            receivePicture = val;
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
         * Creates a new object on every call from the builder's current values.
         */
        public ZxGroupAuthVO build() {
            return new ZxGroupAuthVO(this);
        }
    }
}
