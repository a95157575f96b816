// Stand-in for the host platform's event that a member was changed.
package com.rentedex.ctp.organization.event;

import com.rentedex.ctp.event.Event;
import com.rentedex.ctp.organization.bo.V3xOrgMember;

public class UpdateMemberEvent extends Event {

    private static final long serialVersionUID = 1L;

    private V3xOrgMember oldMember;
    private V3xOrgMember member;

    public UpdateMemberEvent(Object source) {
        super(source);
    }

    /** The member as it was before the change. */
    public V3xOrgMember getOldMember() {
        return oldMember;
    }

    public void setOldMember(V3xOrgMember oldMember) {
        this.oldMember = oldMember;
    }

    public V3xOrgMember getMember() {
        return member;
    }

    public void setMember(V3xOrgMember member) {
        this.member = member;
    }
}
