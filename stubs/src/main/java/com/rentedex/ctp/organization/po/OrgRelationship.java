// Stand-in for the host platform's stored relationship between organisation entities (the row of a V3xOrgRelationship).
package com.rentedex.ctp.organization.po;

import java.util.Date;

public class OrgRelationship {

    private Long id;
    private String type;
    private Long sourceId;
    private Long objective0Id;
    private Long objective1Id;
    /** The level in a Member_Post relationship. */
    private Long objective2Id;
    private String objective5Id;
    private Long orgAccountId;
    private Date createTime;
    private Date updateTime;
    private Long sortId;

    public Long getSortId() {
        return sortId;
    }

    public void setSortId(Long sortId) {
        this.sortId = sortId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Long getSourceId() {
        return sourceId;
    }

    public void setSourceId(Long sourceId) {
        this.sourceId = sourceId;
    }

    public Long getObjective0Id() {
        return objective0Id;
    }

    public void setObjective0Id(Long objective0Id) {
        this.objective0Id = objective0Id;
    }

    public Long getObjective1Id() {
        return objective1Id;
    }

    public void setObjective1Id(Long objective1Id) {
        this.objective1Id = objective1Id;
    }

    public Long getObjective2Id() {
        return objective2Id;
    }

    public void setObjective2Id(Long objective2Id) {
        this.objective2Id = objective2Id;
    }

    public String getObjective5Id() {
        return objective5Id;
    }

    public void setObjective5Id(String objective5Id) {
        this.objective5Id = objective5Id;
    }

    public Long getOrgAccountId() {
        return orgAccountId;
    }

    public void setOrgAccountId(Long orgAccountId) {
        this.orgAccountId = orgAccountId;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }
}
