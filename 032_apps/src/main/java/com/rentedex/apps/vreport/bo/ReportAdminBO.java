package com.rentedex.apps.vreport.bo;

import com.rentedex.ctp.common.bo.BaseBO;

import java.util.Date;

/**
 * An administrator of reports.
 */
public class ReportAdminBO extends BaseBO implements Comparable<ReportAdminBO> {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long memberId;
    private String name;
    private String loginName;
    private String password;
    private String roleName;
    private String dbUserName;
    private String workspace;
    private String num;
    private Long orgAccountId;
    private Integer state;
    private Boolean isDelete;
    private Date createDate;
    private Date modifyDate;
    private String reportAdminType;
    private String reportAdminTypeDesc;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getMemberId() {
        return memberId;
    }

    public void setMemberId(Long memberId) {
        this.memberId = memberId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getDbUserName() {
        return dbUserName;
    }

    public void setDbUserName(String dbUserName) {
        this.dbUserName = dbUserName;
    }

    public String getWorkspace() {
        return workspace;
    }

    public void setWorkspace(String workspace) {
        this.workspace = workspace;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public Long getOrgAccountId() {
        return orgAccountId;
    }

    public void setOrgAccountId(Long orgAccountId) {
        this.orgAccountId = orgAccountId;
    }

    public Integer getState() {
        return state;
    }

    public void setState(Integer state) {
        this.state = state;
    }

    public Boolean getIsDelete() {
        return isDelete;
    }

    public void setIsDelete(Boolean isDelete) {
        this.isDelete = isDelete;
    }

    public Date getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }

    public Date getModifyDate() {
        return modifyDate;
    }

    public void setModifyDate(Date modifyDate) {
        this.modifyDate = modifyDate;
    }

    public String getReportAdminType() {
        return reportAdminType;
    }

    public void setReportAdminType(String reportAdminType) {
        this.reportAdminType = reportAdminType;
    }

    public String getReportAdminTypeDesc() {
        return reportAdminTypeDesc;
    }

    public void setReportAdminTypeDesc(String reportAdminTypeDesc) {
        this.reportAdminTypeDesc = reportAdminTypeDesc;
    }

    /** Administrators are listed by name, then by member. */
    @Override
    public int compareTo(ReportAdminBO other) {
        int byName = String.valueOf(name).compareTo(String.valueOf(other.name));
        return byName != 0 ? byName : String.valueOf(memberId).compareTo(String.valueOf(other.memberId));
    }
}
