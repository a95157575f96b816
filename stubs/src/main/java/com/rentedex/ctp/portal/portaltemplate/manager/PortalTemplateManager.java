// Stand-in for the host platform's portal template service; the parts only hold a reference to it.
package com.rentedex.ctp.portal.portaltemplate.manager;

public interface PortalTemplateManager {

    /** The path of the unit's current logo picture. */
    String getCurrentLogo();
}
