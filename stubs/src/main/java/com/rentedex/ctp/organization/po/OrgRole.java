// Stand-in for the host platform's stored role of an account (table OrgRole); the organisation's roles are stored here
// at start (OrgManager.storeMembers).
package com.rentedex.ctp.organization.po;

import com.rentedex.ctp.common.po.BasePO;

import java.util.Date;

public class OrgRole extends BasePO {

    private static final long serialVersionUID = 1L;

    private String name;
    private Long orgAccountId;
    /** The kind of role (RoleTypeEnum's key). */
    private Integer type;
    private Boolean enable = Boolean.TRUE;
    private Date createTime;
    private Date updateTime;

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

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Boolean getEnable() {
        return enable;
    }

    public void setEnable(Boolean enable) {
        this.enable = enable;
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

    /** Held with the role but not stored in table OrgRole: its code, kind, binding, outside kind, order, remark, state. */
    private String code;
    private String category;
    private Integer bond;
    private Integer externalType;
    private Long sortId;
    private String description;
    private Integer status;
    private Boolean isBenchmark;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public Integer getBond() {
        return bond;
    }

    public void setBond(Integer bond) {
        this.bond = bond;
    }

    public Integer getExternalType() {
        return externalType;
    }

    public void setExternalType(Integer externalType) {
        this.externalType = externalType;
    }

    public Long getSortId() {
        return sortId;
    }

    public void setSortId(Long sortId) {
        this.sortId = sortId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Boolean getIsBenchmark() {
        return isBenchmark;
    }

    public void setIsBenchmark(Boolean isBenchmark) {
        this.isBenchmark = isBenchmark;
    }
}
