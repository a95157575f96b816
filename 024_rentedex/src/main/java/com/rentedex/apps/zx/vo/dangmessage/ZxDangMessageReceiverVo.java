/*
 * Describes one receiver of a message: the record id, the member's id and name, a read status and
 * a sortId. It is created through the nested Builder, whose build() passes the Builder to a
 * private constructor that copies each value through the public setters.
 */
package com.rentedex.apps.zx.vo.dangmessage;

public class ZxDangMessageReceiverVo {
    private String id;
    private String memberId;
    private String memberName;
    private Integer readStatus;
    /**
     * A Long ordering value that this class only stores. It does no sorting itself, so any order
     * of receiver lists depends on the code that reads sortId.
     */
    private Long sortId;

    private ZxDangMessageReceiverVo(Builder builder) {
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
     * Every method returns this Builder so calls can chain. Any field never set stays null in the
     * built object, including readStatus and sortId.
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

        public ZxDangMessageReceiverVo build() {
            return new ZxDangMessageReceiverVo(this);
        }
    }
}
