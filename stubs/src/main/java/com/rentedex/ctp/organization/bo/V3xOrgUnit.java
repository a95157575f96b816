// Stand-in for the host platform's unit of the organisation: an account or a department.
package com.rentedex.ctp.organization.bo;

import com.rentedex.ctp.organization.OrgConstants;

public abstract class V3xOrgUnit extends V3xOrgEntity {

    private boolean valid = true;
    private Boolean isInternal = Boolean.TRUE;

    /** The id of the unit above. */
    public abstract Long getSuperior();

    /** The unit's place in the tree: four digits a level, below the path of the unit above. */
    public abstract String getPath();

    /** The path of the unit above. */
    public abstract String getParentPath();

    /** The account the unit belongs to (an account: itself). */
    public abstract Long getOrgAccountId();

    /** Whether the unit is an account or a department. */
    public OrgConstants.UnitType getType() {
        return OrgConstants.UnitType.valueOf(getEntityType());
    }

    public boolean isGroup() {
        return false;
    }

    public boolean isValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    public Boolean getIsInternal() {
        return isInternal;
    }

    public void setIsInternal(Boolean isInternal) {
        this.isInternal = isInternal;
    }

    /** The unit's short name, where its kind has one. */
    public String getShortName() {
        return null;
    }

    private java.util.Date createTime;
    private java.util.Date updateTime;
    private String secondName;
    private Integer levelScope = -1;

    public java.util.Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(java.util.Date createTime) {
        this.createTime = createTime;
    }

    /** When the unit was last changed (when it was made, where it was not changed since). */
    public java.util.Date getUpdateTime() {
        return updateTime == null ? createTime : updateTime;
    }

    public void setUpdateTime(java.util.Date updateTime) {
        this.updateTime = updateTime;
    }

    /** The unit's name in a second language. */
    public String getSecondName() {
        return secondName;
    }

    public void setSecondName(String secondName) {
        this.secondName = secondName;
    }

    /** How many levels of units below this one its members see (-1: all). */
    public Integer getLevelScope() {
        return levelScope;
    }

    public void setLevelScope(Integer levelScope) {
        this.levelScope = levelScope;
    }
}
