// Stand-in for the host platform's event that a member's concurrent post was added.
package com.rentedex.ctp.organization.event;

import com.rentedex.ctp.event.Event;
import com.rentedex.ctp.organization.bo.V3xOrgRelationship;

public class AddConCurrentPostEvent extends Event {

    private static final long serialVersionUID = 1L;

    private V3xOrgRelationship rel;

    public AddConCurrentPostEvent(Object source) {
        super(source);
    }

    /** The relation of the member (source) to the post in another account. */
    public V3xOrgRelationship getRel() {
        return rel;
    }

    public void setRel(V3xOrgRelationship rel) {
        this.rel = rel;
    }
}
