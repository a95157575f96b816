// Stand-in for the host platform's portal service for other apps: the pending sections of the member's mobile portal,
// as the portal service (PortalApi) holds them.
package com.rentedex.ctp.portal.manager;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.portal.api.PortalApi;

import java.util.List;
import java.util.Map;

public class PortalForeignManager {

    /** The pending sections of the member's portal, each its title to its settings (the condition of its list). */
    public List<Map<String, Map<String, String>>> getPendingConditionList() {
        return ((PortalApi) AppContext.getBean("portalApi")).getPendinPropertiesListForM3();
    }
}
