/*
 * Holds a department id, an account id, a post type and the id of the creating user, made through
 * the nested Builder. Chained calls collect the values, and build() hands the builder to the
 * private constructor, which copies each value through a setter. The built object stays mutable
 * through its public setters.
 */
package com.rentedex.apps.zx.models;

import com.rentedex.ctp.organization.OrgConstants;

public class ZxMemberPost {
    private Long depId;
    private Long orgAccountId;
    private OrgConstants.MemberPostType type;
    private Long createUserID;

    /**
     * Private, so Builder.build is the only outside way to create one. The builder's values are
     * copied, so changing the builder afterwards leaves an object already built as it was.
     */
    private ZxMemberPost(Builder builder) {
        setDepId(builder.depId);
        setOrgAccountId(builder.orgAccountId);
        setType(builder.type);
        setCreateUserID(builder.createUserID);
    }

    public Long getDepId() {
        return depId;
    }

    public void setDepId(Long depId) {
        this.depId = depId;
    }

    public Long getOrgAccountId() {
        return orgAccountId;
    }

    public void setOrgAccountId(Long orgAccountId) {
        this.orgAccountId = orgAccountId;
    }

    public OrgConstants.MemberPostType getType() {
        return type;
    }

    public void setType(OrgConstants.MemberPostType type) {
        this.type = type;
    }

    public Long getCreateUserID() {
        return createUserID;
    }

    public void setCreateUserID(Long createUserID) {
        this.createUserID = createUserID;
    }

    public static final class Builder {
        private Long depId;
        private Long orgAccountId;
        private OrgConstants.MemberPostType type;
        private Long createUserID;

        public Builder() {
        }

        public Builder depId(Long val) {
            depId = val;
            return this;
        }

        public Builder orgAccountId(Long val) {
            orgAccountId = val;
            return this;
        }

        public Builder type(OrgConstants.MemberPostType val) {
            type = val;
            return this;
        }

        public Builder createUserID(Long val) {
            createUserID = val;
            return this;
        }

        /**
         * Each call returns a new instance. No value is required, so any value left unset comes
         * through as null.
         */
        public ZxMemberPost build() {
            return new ZxMemberPost(this);
        }
    }
}
