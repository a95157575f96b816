// Stand-in for the host platform's event that a member was added.
package com.rentedex.ctp.organization.event;

import com.rentedex.ctp.event.Event;
import com.rentedex.ctp.organization.bo.V3xOrgMember;

public class AddMemberEvent extends Event {

    private static final long serialVersionUID = 1L;

    private V3xOrgMember member;

    public AddMemberEvent(Object source) {
        super(source);
    }

    public V3xOrgMember getMember() {
        return member;
    }

    public void setMember(V3xOrgMember member) {
        this.member = member;
    }

    private boolean batch;

    /** Whether the member came with others in one import (then listeners may leave the work to the import's end). */
    public boolean isBatch() {
        return batch;
    }

    public void setBatch(boolean batch) {
        this.batch = batch;
    }
}
