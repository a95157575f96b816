// Stand-in for the host platform's report engine: a grant of a report design to an organisation entity.
package com.rentedex.ctp.report.engine.po;

import com.rentedex.ctp.common.po.BasePO;

public class ReportAuthInfo extends BasePO {

    private static final long serialVersionUID = 1L;

    private Long designId;
    private String entityType;
    private Long entityId;

    public Long getDesignId() {
        return designId;
    }

    public void setDesignId(Long designId) {
        this.designId = designId;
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
}
