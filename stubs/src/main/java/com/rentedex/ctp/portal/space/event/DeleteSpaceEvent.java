// Stand-in for the host platform's portal event: a space was deleted.
package com.rentedex.ctp.portal.space.event;

import com.rentedex.ctp.event.Event;
import com.rentedex.ctp.portal.po.PortalSpaceFix;

public class DeleteSpaceEvent extends Event {

    private static final long serialVersionUID = 1L;

    private PortalSpaceFix spaceFix;

    public DeleteSpaceEvent(Object source) {
        super(source);
    }

    public PortalSpaceFix getSpaceFix() {
        return spaceFix;
    }

    public void setSpaceFix(PortalSpaceFix spaceFix) {
        this.spaceFix = spaceFix;
    }
}
