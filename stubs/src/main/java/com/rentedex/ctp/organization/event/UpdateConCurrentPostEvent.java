// Stand-in for the host platform's event that a member's concurrent post was changed.
package com.rentedex.ctp.organization.event;

import com.rentedex.ctp.event.Event;
import com.rentedex.ctp.organization.bo.V3xOrgRelationship;

public class UpdateConCurrentPostEvent extends Event {

    private static final long serialVersionUID = 1L;

    private V3xOrgRelationship oldRel;
    private V3xOrgRelationship newRel;

    public UpdateConCurrentPostEvent(Object source) {
        super(source);
    }

    /** The relation of the member (source) to the post (objective0: its department) before the change. */
    public V3xOrgRelationship getOldRel() {
        return oldRel;
    }

    public void setOldRel(V3xOrgRelationship oldRel) {
        this.oldRel = oldRel;
    }

    /** The relation after the change. */
    public V3xOrgRelationship getNewRel() {
        return newRel;
    }

    public void setNewRel(V3xOrgRelationship newRel) {
        this.newRel = newRel;
    }
}
