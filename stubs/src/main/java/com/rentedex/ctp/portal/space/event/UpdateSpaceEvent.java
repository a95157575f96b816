// Stand-in for the host platform's portal event: a space was changed (the space and who may open it).
package com.rentedex.ctp.portal.space.event;

import com.rentedex.ctp.event.Event;
import com.rentedex.ctp.portal.po.PortalSpaceFix;
import com.rentedex.ctp.portal.po.PortalSpaceSecurity;
import java.util.List;

public class UpdateSpaceEvent extends Event {

    private static final long serialVersionUID = 1L;

    private PortalSpaceFix spaceFix;
    private List<PortalSpaceSecurity> spaceSecurities;

    public UpdateSpaceEvent(Object source) {
        super(source);
    }

    public PortalSpaceFix getSpaceFix() {
        return spaceFix;
    }

    public void setSpaceFix(PortalSpaceFix spaceFix) {
        this.spaceFix = spaceFix;
    }

    public List<PortalSpaceSecurity> getSpaceSecurities() {
        return spaceSecurities;
    }

    public void setSpaceSecurities(List<PortalSpaceSecurity> spaceSecurities) {
        this.spaceSecurities = spaceSecurities;
    }
}
