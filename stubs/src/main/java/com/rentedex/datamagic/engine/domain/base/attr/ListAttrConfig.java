// Stand-in for the host platform's data magic engine (the form engine's service broker): the limits of a list attribute (its items' type).
package com.rentedex.datamagic.engine.domain.base.attr;

public class ListAttrConfig {

    private String entityType;

    public String getEntityType() {
        return entityType;
    }

    public void setEntityType(String entityType) {
        this.entityType = entityType;
    }
}
