// Stand-in for the host platform's event that the roles of a department (its managers and leaders) changed.
package com.rentedex.ctp.organization.event;

import com.rentedex.ctp.event.Event;
import com.rentedex.ctp.organization.bo.V3xOrgDepartment;

import java.util.List;
import java.util.Map;

public class UpdateDeptRoleEvent extends Event {

    private static final long serialVersionUID = 1L;

    private V3xOrgDepartment department;
    /** Before and after the change: maps of each role (V3xOrgRole) to its members (List of V3xOrgMember). */
    @SuppressWarnings("rawtypes")
    private List<Map> oldRoleList;
    @SuppressWarnings("rawtypes")
    private List<Map> newRoleList;

    public UpdateDeptRoleEvent(Object source) {
        super(source);
    }

    public V3xOrgDepartment getDepartment() {
        return department;
    }

    public void setDepartment(V3xOrgDepartment department) {
        this.department = department;
    }

    @SuppressWarnings("rawtypes")
    public List<Map> getOldRoleList() {
        return oldRoleList;
    }

    @SuppressWarnings("rawtypes")
    public void setOldRoleList(List<Map> oldRoleList) {
        this.oldRoleList = oldRoleList;
    }

    @SuppressWarnings("rawtypes")
    public List<Map> getNewRoleList() {
        return newRoleList;
    }

    @SuppressWarnings("rawtypes")
    public void setNewRoleList(List<Map> newRoleList) {
        this.newRoleList = newRoleList;
    }
}
