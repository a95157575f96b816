/*
 * Describes one receiver of a broadcast: the record id, the member's id and name, a read status
 * and a sortId. The nested Builder collects these values, and build() passes it to a private
 * constructor that copies each one through the public setters.
 */
package com.rentedex.apps.zx.vo.littlebroadcast;

/**
 * It has the same fields as the message receiver type but is a separate class. A value of one
 * cannot be passed where the other is expected without copying field by field.
 */
public class ZxLittleBroadcastReceiverVo {
    private String id;
    private String memberId;
    private String memberName;
    private Integer readStatus;
    /**
     * Only stored here; no comparison or sorting in this class uses it.
     */
    private Long sortId;

    private ZxLittleBroadcastReceiverVo(Builder builder) {
        setId(builder.id);
        setMemberId(builder.memberId);
        setMemberName(builder.memberName);
        setReadStatus(builder.readStatus);
        setSortId(builder.sortId);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public String getMemberName() {
        return memberName;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public Integer getReadStatus() {
        return readStatus;
    }

    public void setReadStatus(Integer readStatus) {
        this.readStatus = readStatus;
    }

    public Long getSortId() {
        return sortId;
    }

    public void setSortId(Long sortId) {
        this.sortId = sortId;
    }

    /**
     * Chained setter-style methods fill its fields. Unset fields reach the built object as null,
     * because all of them are object types.
     */
    public static final class Builder {
        private String id;
        private String memberId;
        private String memberName;
        private Integer readStatus;
        private Long sortId;

        public Builder() {
        }

        public Builder id(String val) {
            id = val;
            return this;
        }

        public Builder memberId(String val) {
            memberId = val;
            return this;
        }

        public Builder memberName(String val) {
            memberName = val;
            return this;
        }

        public Builder readStatus(Integer val) {
            readStatus = val;
            return this;
        }

        public Builder sortId(Long val) {
            sortId = val;
            return this;
        }

        public ZxLittleBroadcastReceiverVo build() {
            return new ZxLittleBroadcastReceiverVo(this);
        }
    }
}
