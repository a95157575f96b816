// Stand-in for the host platform's role that a member holds.
package com.rentedex.ctp.organization.bo;

public class MemberRole {

    private V3xOrgRole role;

    public V3xOrgRole getRole() {
        return role;
    }

    public void setRole(V3xOrgRole role) {
        this.role = role;
    }

    private V3xOrgDepartment department;

    /** The department whose role it is, null for a role of the account. */
    public V3xOrgDepartment getDepartment() {
        return department;
    }

    public void setDepartment(V3xOrgDepartment department) {
        this.department = department;
    }
}
