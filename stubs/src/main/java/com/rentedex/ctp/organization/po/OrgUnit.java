// Stand-in for the host platform's stored unit (account or department), table org_unit, which the parts' queries join by
// id, and by path and kind for the units below a unit.
package com.rentedex.ctp.organization.po;

import com.rentedex.ctp.common.po.BasePO;
import com.rentedex.ctp.organization.bo.V3xOrgUnit;

public class OrgUnit extends BasePO {

    private static final long serialVersionUID = 1L;

    private String name;

    public OrgUnit() {
    }

    public OrgUnit(Long id, String name) {
        this.id = id;
        this.name = name;
    }

    /** The stored row of an account or a department: its place in the tree, kind, account, whether it is inside the
     *  organisation and whether it is the group. */
    public OrgUnit(V3xOrgUnit unit) {
        this(unit.getId(), unit.getName());
        this.path = unit.getPath();
        this.type = unit.getType().name();
        this.orgAccountId = unit.getOrgAccountId();
        this.internal = Boolean.TRUE.equals(unit.getIsInternal());
        this.group = unit.isGroup();
        this.code = unit.getCode();
        this.sortId = unit.getSortId();
        this.enable = unit.getEnabled();
        this.deleted = unit.getIsDeleted();
        this.shortName = unit.getShortName();
    }

    /** Its order, whether it is enabled or deleted, its short name. */
    private Long sortId;
    private Boolean enable;
    private Boolean deleted;
    private String shortName;

    public Long getSortId() {
        return sortId;
    }

    public void setSortId(Long sortId) {
        this.sortId = sortId;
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

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    private String code;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    private String path;
    private String type;
    private Long orgAccountId;
    private Boolean internal;
    private Boolean group;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Long getOrgAccountId() {
        return orgAccountId;
    }

    public void setOrgAccountId(Long orgAccountId) {
        this.orgAccountId = orgAccountId;
    }

    public Boolean getInternal() {
        return internal;
    }

    public void setInternal(Boolean internal) {
        this.internal = internal;
    }

    public Boolean getGroup() {
        return group;
    }

    public void setGroup(Boolean group) {
        this.group = group;
    }

    /** Whether the unit is the group. */
    public boolean isGroup() {
        return Boolean.TRUE.equals(group);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
