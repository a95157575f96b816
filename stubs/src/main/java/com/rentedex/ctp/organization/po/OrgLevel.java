// Stand-in for the host platform's stored level, table org_level, which the parts' queries join by id and sort by rank.
package com.rentedex.ctp.organization.po;

import com.rentedex.ctp.common.po.BasePO;
import com.rentedex.ctp.organization.bo.V3xOrgLevel;

public class OrgLevel extends BasePO {

    private static final long serialVersionUID = 1L;

    private String name;

    public OrgLevel() {
    }

    /** The stored row of a level: its code, rank (1 the highest), order, group level, account, whether it is enabled or
     *  deleted. */
    public OrgLevel(V3xOrgLevel level) {
        this.id = level.getId();
        this.name = level.getName();
        this.code = level.getCode();
        this.levelId = level.getLevelId();
        this.sortId = level.getSortId();
        this.groupLevelId = level.getGroupLevelId();
        this.orgAccountId = level.getOrgAccountId();
        this.enable = level.getEnabled();
        this.deleted = level.getIsDeleted();
    }

    private String code;
    private Integer levelId;
    private Long sortId;
    private Long groupLevelId;
    private Long orgAccountId;
    private Boolean enable;
    private Boolean deleted;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public Integer getLevelId() {
        return levelId;
    }

    public void setLevelId(Integer levelId) {
        this.levelId = levelId;
    }

    public Long getSortId() {
        return sortId;
    }

    public void setSortId(Long sortId) {
        this.sortId = sortId;
    }

    public Long getGroupLevelId() {
        return groupLevelId;
    }

    public void setGroupLevelId(Long groupLevelId) {
        this.groupLevelId = groupLevelId;
    }

    public Long getOrgAccountId() {
        return orgAccountId;
    }

    public void setOrgAccountId(Long orgAccountId) {
        this.orgAccountId = orgAccountId;
    }

    public Boolean getEnable() {
        return enable;
    }

    public void setEnable(Boolean enable) {
        this.enable = enable;
    }

    public Boolean getDeleted() {
        return deleted;
    }

    public void setDeleted(Boolean deleted) {
        this.deleted = deleted;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
