// Stand-in for the host platform's stored member (table org_member), which the parts' queries join by id for the name,
// the account, the department, post and level, and count by status (1: in service), administrator and inside the
// organisation.
package com.rentedex.ctp.organization.po;

import com.rentedex.ctp.common.po.BasePO;

public class OrgMember extends BasePO {

    private static final long serialVersionUID = 1L;

    private String name;
    private Long orgAccountId;
    private Long orgDepartmentId;
    private Integer status;
    private Boolean admin;
    private Boolean internal;
    private Long sortId;

    /** The status under the name other queries use (read from the same column). */
    private Integer state;
    /** Whether the member's account is enabled. */
    private Boolean enable = Boolean.TRUE;

    public Integer getState() {
        return state;
    }

    public void setState(Integer state) {
        this.state = state;
    }

    public Boolean getEnable() {
        return enable;
    }

    public void setEnable(Boolean enable) {
        this.enable = enable;
    }

    /** Whether the member was deleted. */
    private Boolean deleted = Boolean.FALSE;

    public Boolean getDeleted() {
        return deleted;
    }

    public void setDeleted(Boolean deleted) {
        this.deleted = deleted;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Boolean getAdmin() {
        return admin;
    }

    public void setAdmin(Boolean admin) {
        this.admin = admin;
    }

    public Boolean getInternal() {
        return internal;
    }

    public void setInternal(Boolean internal) {
        this.internal = internal;
    }

    public Long getSortId() {
        return sortId;
    }

    public void setSortId(Long sortId) {
        this.sortId = sortId;
    }

    public Long getOrgAccountId() {
        return orgAccountId;
    }

    public void setOrgAccountId(Long orgAccountId) {
        this.orgAccountId = orgAccountId;
    }

    public Long getOrgDepartmentId() {
        return orgDepartmentId;
    }

    public void setOrgDepartmentId(Long orgDepartmentId) {
        this.orgDepartmentId = orgDepartmentId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** The member's code, whether he is assigned to a department, whether virtual, his main post, level and kind, when
     *  last changed, and his office telephone. */
    private String code;
    private Boolean assigned;
    private Boolean virtual;
    private Long orgPostId;
    private Long orgLevelId;
    private Integer type;
    private java.util.Date updateTime;
    private String officeNum;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public Boolean getAssigned() {
        return assigned;
    }

    public void setAssigned(Boolean assigned) {
        this.assigned = assigned;
    }

    public Boolean getVirtual() {
        return virtual;
    }

    public void setVirtual(Boolean virtual) {
        this.virtual = virtual;
    }

    public Long getOrgPostId() {
        return orgPostId;
    }

    public void setOrgPostId(Long orgPostId) {
        this.orgPostId = orgPostId;
    }

    public Long getOrgLevelId() {
        return orgLevelId;
    }

    public void setOrgLevelId(Long orgLevelId) {
        this.orgLevelId = orgLevelId;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public java.util.Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(java.util.Date updateTime) {
        this.updateTime = updateTime;
    }

    public String getOfficeNum() {
        return officeNum;
    }

    public void setOfficeNum(String officeNum) {
        this.officeNum = officeNum;
    }
}
