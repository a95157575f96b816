// Stand-in for the host platform's provider of an app's portlets (the shortcuts the portal offers).
package com.rentedex.ctp.portal.portlet;

import java.util.List;

public interface BasePortlet {

    String getId();

    List<ImagePortletLayout> getData();

    boolean isAllowDataUsed(String dataID);

    int getDataCount(String dataID);

    boolean isAllowUsed();

    /** The portlet of this id among getData's, null if none. */
    default ImagePortletLayout getPortlet(String portletId) {
        for (ImagePortletLayout layout : getData()) {
            if (portletId != null && portletId.equals(layout.getPortletId())) {
                return layout;
            }
        }
        return null;
    }
}
