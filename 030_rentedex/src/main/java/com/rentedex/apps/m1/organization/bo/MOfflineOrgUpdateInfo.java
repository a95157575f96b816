/*
 * Describes one organization entity change for offline sync: the kind of change, the entity id,
 * the org type, a version and the owning account.
 */
package com.rentedex.apps.m1.organization.bo;

import com.rentedex.ctp.common.po.BasePO;

public class MOfflineOrgUpdateInfo extends BasePO {

    private static final long serialVersionUID = 1L;

    /**
     * handleType, entityID and orgType are boxed and stay null until set, while version and
     * accountID are primitives that default to 0, so callers that unbox the first three must allow
     * for null.
     */
    private Integer handleType;

    private Long entityID;

    private Integer orgType;

    private long version;

    private long accountID;

    public Integer getHandleType() {
        return handleType;
    }

    public void setHandleType(Integer handleType) {
        this.handleType = handleType;
    }

    public Long getEntityID() {
        return entityID;
    }

    public void setEntityID(Long entityID) {
        this.entityID = entityID;
    }

    public Integer getOrgType() {
        return orgType;
    }

    public void setOrgType(Integer orgType) {
        this.orgType = orgType;
    }

    public long getVersion() {
        return version;
    }

    public void setVersion(long version) {
        this.version = version;
    }

    public long getAccountID() {
        return accountID;
    }

    public void setAccountID(long accountID) {
        this.accountID = accountID;
    }


}
