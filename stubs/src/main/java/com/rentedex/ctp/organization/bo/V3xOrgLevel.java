// Stand-in for the host platform's level (a rank) of the organisation.
package com.rentedex.ctp.organization.bo;

public class V3xOrgLevel extends V3xOrgEntity {

    private Long id;
    private String name;
    private Long orgAccountId;
    /** The level's rank: 1 the highest. */
    private Integer levelId;

    /** Whether the level is in use (enabled). */
    public boolean isValid() {
        return !Boolean.FALSE.equals(getEnabled());
    }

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

    private String code;
    private java.util.Date createTime;
    private java.util.Date updateTime;
    /** The group's level this level matches. */
    private Long groupLevelId;

    @Override
    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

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

    public Long getGroupLevelId() {
        return groupLevelId;
    }

    public void setGroupLevelId(Long groupLevelId) {
        this.groupLevelId = groupLevelId;
    }
}
