// Stand-in for the host platform's member as a screen shows it: the member and the names of its department, level, post
// and state.
package com.rentedex.ctp.organization.webmodel;

import com.rentedex.ctp.organization.bo.V3xOrgMember;

public class WebV3xOrgMember {

    private V3xOrgMember v3xOrgMember;
    private String departmentName;
    private String levelName;
    private String postName;
    private String stateName;
    private String officeNum;

    public V3xOrgMember getV3xOrgMember() {
        return v3xOrgMember;
    }

    public void setV3xOrgMember(V3xOrgMember v3xOrgMember) {
        this.v3xOrgMember = v3xOrgMember;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    public String getLevelName() {
        return levelName;
    }

    public void setLevelName(String levelName) {
        this.levelName = levelName;
    }

    public String getPostName() {
        return postName;
    }

    public void setPostName(String postName) {
        this.postName = postName;
    }

    public String getStateName() {
        return stateName;
    }

    public void setStateName(String stateName) {
        this.stateName = stateName;
    }

    public String getOfficeNum() {
        return officeNum;
    }

    public void setOfficeNum(String officeNum) {
        this.officeNum = officeNum;
    }

    private String accountName;

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }
}
