// Stand-in for the host platform's relationship between organisation entities: of a kind (key), from a source to
// an objective.
package com.rentedex.ctp.organization.bo;

public class V3xOrgRelationship {

    private Long id;
    private String key;
    private Long sourceId;
    private Long objective0Id;
    private Long objective1Id;
    /** The kind of a member's post (MemberPostType's name) in a Member_Post relationship. */
    private String objective5Id;

    public Long getObjective1Id() {
        return objective1Id;
    }

    public void setObjective1Id(Long objective1Id) {
        this.objective1Id = objective1Id;
    }

    private Long objective2Id;
    private Long sortId;

    /** The order of the source among those of the objective (a member's place in his department). */
    public Long getSortId() {
        return sortId;
    }

    public void setSortId(Long sortId) {
        this.sortId = sortId;
    }

    /** The third objective: the level in a Member_Post relationship. */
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

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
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

    private Long orgAccountId;

    public Long getOrgAccountId() {
        return orgAccountId;
    }

    public void setOrgAccountId(Long orgAccountId) {
        this.orgAccountId = orgAccountId;
    }

    private java.util.Date createTime;
    private java.util.Date updateTime;

    public java.util.Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(java.util.Date createTime) {
        this.createTime = createTime;
    }

    public java.util.Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(java.util.Date updateTime) {
        this.updateTime = updateTime;
    }

    /** The row of this relationship. */
    public com.rentedex.ctp.organization.po.OrgRelationship toPO() {
        com.rentedex.ctp.organization.po.OrgRelationship po = new com.rentedex.ctp.organization.po.OrgRelationship();
        po.setId(id);
        po.setType(key);
        po.setSourceId(sourceId);
        po.setObjective0Id(objective0Id);
        po.setObjective1Id(objective1Id);
        po.setObjective2Id(objective2Id);
        po.setObjective5Id(objective5Id);
        po.setOrgAccountId(orgAccountId);
        po.setCreateTime(createTime);
        po.setUpdateTime(updateTime);
        po.setSortId(sortId);
        return po;
    }

    /** The relationship of this row. */
    public static V3xOrgRelationship fromPO(com.rentedex.ctp.organization.po.OrgRelationship po) {
        V3xOrgRelationship r = new V3xOrgRelationship();
        r.setId(po.getId());
        r.setKey(po.getType());
        r.setSourceId(po.getSourceId());
        r.setObjective0Id(po.getObjective0Id());
        r.setObjective1Id(po.getObjective1Id());
        r.setObjective5Id(po.getObjective5Id());
        r.setOrgAccountId(po.getOrgAccountId());
        r.setCreateTime(po.getCreateTime());
        r.setUpdateTime(po.getUpdateTime());
        r.setSortId(po.getSortId());
        return r;
    }
}
