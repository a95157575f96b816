// Stand-in for the host platform's event: a portal was changed (renamed, switched on or off).
package com.rentedex.ctp.portal.event;

import com.rentedex.ctp.event.Event;
import com.rentedex.ctp.portal.po.PortalSet;

public class ModifyPortalEvent extends Event {

    private static final long serialVersionUID = 1L;

    private PortalSet portalSet;

    public ModifyPortalEvent(Object source) {
        super(source);
    }

    public PortalSet getPortalSet() {
        return portalSet;
    }

    public void setPortalSet(PortalSet portalSet) {
        this.portalSet = portalSet;
    }
}
