// Stand-in for the host platform's event that an account's work time was set (groupAdmin: the group's, for all accounts).
package com.rentedex.v3x.worktimeset.event;

import com.rentedex.ctp.event.Event;

public class WorkTimeSetEvent extends Event {

    private static final long serialVersionUID = 1L;

    private boolean groupAdmin;
    private Long orgAcconutID;

    public WorkTimeSetEvent(Object source) {
        super(source);
    }

    public boolean isGroupAdmin() {
        return groupAdmin;
    }

    public void setGroupAdmin(boolean groupAdmin) {
        this.groupAdmin = groupAdmin;
    }

    public Long getOrgAcconutID() {
        return orgAcconutID;
    }

    public void setOrgAcconutID(Long orgAcconutID) {
        this.orgAcconutID = orgAcconutID;
    }
}
