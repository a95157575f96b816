// Stand-in for the host platform's event that a department was changed.
package com.rentedex.ctp.organization.event;

import com.rentedex.ctp.event.Event;
import com.rentedex.ctp.organization.bo.V3xOrgDepartment;

public class UpdateDepartmentEvent extends Event {

    private static final long serialVersionUID = 1L;

    private V3xOrgDepartment oldDept;
    private V3xOrgDepartment dept;

    public UpdateDepartmentEvent(Object source) {
        super(source);
    }

    /** The dept as it was before the change. */
    public V3xOrgDepartment getOldDept() {
        return oldDept;
    }

    public void setOldDept(V3xOrgDepartment oldDept) {
        this.oldDept = oldDept;
    }

    public V3xOrgDepartment getDept() {
        return dept;
    }

    public void setDept(V3xOrgDepartment dept) {
        this.dept = dept;
    }
}
