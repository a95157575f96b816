// Stand-in for the host platform's event: a portal was deleted.
package com.rentedex.ctp.portal.event;

import com.rentedex.ctp.event.Event;

public class DeletePortalEvent extends Event {

    private static final long serialVersionUID = 1L;

    private long portalId;

    public DeletePortalEvent(Object source) {
        super(source);
    }

    public long getPortalId() {
        return portalId;
    }

    public void setPortalId(long portalId) {
        this.portalId = portalId;
    }
}
