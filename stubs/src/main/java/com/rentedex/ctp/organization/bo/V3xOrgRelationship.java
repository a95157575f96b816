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
}
