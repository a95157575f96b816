/*
 * Startup hook that loads portal configuration by calling initAll on the PortalConfigManager
 * injected through the setter.
 */
package com.rentedex.apps.cip.portal.init;

import com.rentedex.apps.cip.portal.manager.PortalConfigManager;
import com.rentedex.ctp.common.AbstractSystemInitializer;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class PortalConfigInit extends AbstractSystemInitializer {
    private static final Log LOG = LogFactory.getLog(PortalConfigInit.class);
    private PortalConfigManager portalConfigManager;

    public void setPortalConfigManager(PortalConfigManager portalConfigManager) {
        this.portalConfigManager = portalConfigManager;
    }

    @Override
    public void initialize() {
        try {
            portalConfigManager.initAll();
        } catch (Throwable e) {
            LOG.error(e.getMessage(), e);
        }
    }

    /**
     * Fixed position of this initializer among others that override getSortOrder.
     */
    public int getSortOrder() {
        return 10;
    }
}
