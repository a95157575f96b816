// Stand-in for the host platform's portal constants of portlets: their sizes and how their links open.
package com.rentedex.ctp.portal.portlet;

public final class PortletConstants {

    private PortletConstants() {
    }

    public enum PortletSize {
        small, middle, large
    }

    public enum UrlType {
        open, href, workspace
    }

    public enum PortletCategory {
        integratedoffice, timeManagement, meeting, linkSystemSpace, info
    }
}
