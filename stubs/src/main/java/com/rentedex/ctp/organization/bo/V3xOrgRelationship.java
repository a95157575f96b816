// Stand-in for the host platform's relationship between organisation entities: of a kind (key), from a source to
// an objective.
package com.rentedex.ctp.organization.bo;

public class V3xOrgRelationship {

    private Long id;
    private String key;
    private Long sourceId;
    private Long objective0Id;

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
