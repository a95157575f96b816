// Stand-in for the host platform's level (a rank) of the organisation.
package com.rentedex.ctp.organization.bo;

public class V3xOrgLevel extends V3xOrgEntity {

    private Long id;
    private String name;
    private Long orgAccountId;
    /** The level's rank: 1 the highest. */
    private Integer levelId;

    public Integer getLevelId() {
        return levelId;
    }

    public void setLevelId(Integer levelId) {
        this.levelId = levelId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Long getOrgAccountId() {
        return orgAccountId;
    }

    public void setOrgAccountId(Long orgAccountId) {
        this.orgAccountId = orgAccountId;
    }

    @Override
    public String getEntityType() {
        return "Level";
    }
}
