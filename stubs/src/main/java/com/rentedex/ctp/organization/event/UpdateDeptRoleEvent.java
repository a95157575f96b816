// Stand-in for the host platform's event that the roles of a department (its managers and leaders) changed.
package com.rentedex.ctp.organization.event;

import com.rentedex.ctp.event.Event;
import com.rentedex.ctp.organization.bo.V3xOrgDepartment;

public class UpdateDeptRoleEvent extends Event {

    private static final long serialVersionUID = 1L;

    private V3xOrgDepartment department;

    public UpdateDeptRoleEvent(Object source) {
        super(source);
    }

    public V3xOrgDepartment getDepartment() {
        return department;
    }

    public void setDepartment(V3xOrgDepartment department) {
        this.department = department;
    }
}
