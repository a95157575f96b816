// Stand-in for the host platform's portal template (a member's portal page layout): its hotspots (logo, skin, ...).
package com.rentedex.ctp.portal.po;

import java.util.ArrayList;
import java.util.List;

public class PortalTemplate {

    private List<PortalHotspot> portalHotspots = new ArrayList<PortalHotspot>();

    public List<PortalHotspot> getPortalHotspots() {
        return portalHotspots;
    }

    public void setPortalHotspots(List<PortalHotspot> portalHotspots) {
        this.portalHotspots = portalHotspots;
    }
}
