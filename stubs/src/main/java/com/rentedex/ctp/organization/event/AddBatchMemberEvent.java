// Stand-in for the host platform's event that several members were added at once.
package com.rentedex.ctp.organization.event;

import com.rentedex.ctp.event.Event;
import com.rentedex.ctp.organization.bo.V3xOrgMember;

import java.util.List;

public class AddBatchMemberEvent extends Event {

    private static final long serialVersionUID = 1L;

    private List<V3xOrgMember> members;

    public AddBatchMemberEvent(Object source) {
        super(source);
    }

    public List<V3xOrgMember> getMembers() {
        return members;
    }

    /** The members added (as getMembers). */
    public List<V3xOrgMember> getBatchMembers() {
        return members;
    }

    public void setMembers(List<V3xOrgMember> members) {
        this.members = members;
    }
}
