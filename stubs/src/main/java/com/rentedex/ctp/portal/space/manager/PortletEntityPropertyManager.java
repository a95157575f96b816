// Stand-in for the host platform's store of the settings of the sections placed on portal pages: no pages are laid out
// in this host, so a placed section has no settings.
package com.rentedex.ctp.portal.space.manager;

import java.util.HashMap;
import java.util.Map;

public class PortletEntityPropertyManager {

    public Map<String, String> getPropertys(Long fragmentId, String ordinal) {
        return new HashMap<String, String>();
    }
}
