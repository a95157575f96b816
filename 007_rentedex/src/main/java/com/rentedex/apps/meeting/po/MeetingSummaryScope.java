package com.rentedex.apps.meeting.po;

import com.rentedex.ctp.common.po.BasePO;

/** Who may read a meeting's summary: one entity for a meeting or a summary (the business). */
public class MeetingSummaryScope extends BasePO {

    private static final long serialVersionUID = 1L;

    private Long businessId;
    private Integer businessType;
    private Long entityId;
    private Integer sortId;
    private Boolean isDelete;

    public Long getBusinessId() { return businessId; }
    public void setBusinessId(Long businessId) { this.businessId = businessId; }
    public Integer getBusinessType() { return businessType; }
    public void setBusinessType(Integer businessType) { this.businessType = businessType; }
    public Long getEntityId() { return entityId; }
    public void setEntityId(Long entityId) { this.entityId = entityId; }
    public Integer getSortId() { return sortId; }
    public void setSortId(Integer sortId) { this.sortId = sortId; }
    public Boolean getIsDelete() { return isDelete; }
    public void setIsDelete(Boolean isDelete) { this.isDelete = isDelete; }
}
