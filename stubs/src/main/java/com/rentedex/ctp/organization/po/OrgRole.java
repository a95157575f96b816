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
}
