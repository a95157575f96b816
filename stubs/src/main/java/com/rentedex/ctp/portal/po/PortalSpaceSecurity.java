// Stand-in for the host platform's portal: who may open a space (securityType 0: manager, 1: owner, 2: user) as an organisation entity.
package com.rentedex.ctp.portal.po;

import com.rentedex.ctp.util.UUIDLong;

public class PortalSpaceSecurity implements Cloneable {

    private Long id;
    private Long spaceId;
    private Integer securityType;
    private String entityType;
    private Long entityId;

    /** Gives a new row an id of its own; an id already set stays. */
    public void setIdIfNew() {
        if (getId() == null) {
            setId(com.rentedex.ctp.util.UUIDLong.longUUID());
        }
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getSpaceId() {
        return spaceId;
    }

    public void setSpaceId(Long spaceId) {
        this.spaceId = spaceId;
    }

    public Integer getSecurityType() {
        return securityType;
    }

    public void setSecurityType(Integer securityType) {
        this.securityType = securityType;
    }

    public String getEntityType() {
        return entityType;
    }

    public void setEntityType(String entityType) {
        this.entityType = entityType;
    }

    public Long getEntityId() {
        return entityId;
    }

    public void setEntityId(Long entityId) {
        this.entityId = entityId;
    }

    public void setNewId() {
        id = UUIDLong.longUUID();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
