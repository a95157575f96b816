package com.rentedex.apps.m3.authorization.mobileAuth.po;

import java.io.Serializable;

/**
 * A member authorised for the M3 mobile office in one account (table m3_mobile_auth_user); a
 * member with concurrent posts may be authorised in several accounts.
 */
public class MobileAuthUser implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long userId;
    private Long orgId;
    private String userName;
    private String safeLevel;

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public Long getOrgId() {
        return orgId;
    }

    public void setOrgId(Long orgId) {
        this.orgId = orgId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getSafeLevel() {
        return safeLevel;
    }

    public void setSafeLevel(String safeLevel) {
        this.safeLevel = safeLevel;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof MobileAuthUser)) {
            return false;
        }
        MobileAuthUser other = (MobileAuthUser) o;
        return String.valueOf(userId).equals(String.valueOf(other.userId)) && String.valueOf(orgId).equals(String.valueOf(other.orgId));
    }

    @Override
    public int hashCode() {
        return (userId + "." + orgId).hashCode();
    }
}
