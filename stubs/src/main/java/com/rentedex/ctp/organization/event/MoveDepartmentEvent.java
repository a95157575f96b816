// Stand-in for the host platform's event that a department was moved.
package com.rentedex.ctp.organization.event;

import com.rentedex.ctp.event.Event;
import com.rentedex.ctp.organization.bo.V3xOrgDepartment;

public class MoveDepartmentEvent extends Event {

    private static final long serialVersionUID = 1L;

    private V3xOrgDepartment department;
    private V3xOrgDepartment oldDepartment;

    public MoveDepartmentEvent(Object source) {
        super(source);
    }

    /** The department as it was before the change. */
    public V3xOrgDepartment getOldDepartment() {
        return oldDepartment;
    }

    public void setOldDepartment(V3xOrgDepartment oldDepartment) {
        this.oldDepartment = oldDepartment;
    }

    public V3xOrgDepartment getDepartment() {
        return department;
    }

    public void setDepartment(V3xOrgDepartment department) {
        this.department = department;
    }
}
