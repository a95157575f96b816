// Stand-in for the host platform's event that a department was deleted.
package com.rentedex.ctp.organization.event;

import com.rentedex.ctp.event.Event;
import com.rentedex.ctp.organization.bo.V3xOrgDepartment;

public class DeleteDepartmentEvent extends Event {

    private static final long serialVersionUID = 1L;

    private V3xOrgDepartment dept;

    public DeleteDepartmentEvent(Object source) {
        super(source);
    }

    public V3xOrgDepartment getDept() {
        return dept;
    }

    public void setDept(V3xOrgDepartment dept) {
        this.dept = dept;
    }
}
