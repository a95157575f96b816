/*
 * Plain bean holding an entity type and a domain id, with getters and setters and no other logic.
 */
package com.rentedex.apps.info.vo;

public class InfoFormAclVO {
    /** 实体类型 */
    private String entityType;
    /** 实体ID */
    private Long domainId;

    public String getEntityType() {
        return entityType;
    }

    public void setEntityType(String entityType) {
        this.entityType = entityType;
    }

    public Long getDomainId() {
        return domainId;
    }

    public void setDomainId(Long domainId) {
        this.domainId = domainId;
    }
    
}
