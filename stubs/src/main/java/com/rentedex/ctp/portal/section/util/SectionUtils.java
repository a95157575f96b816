// Stand-in for the host platform's portal section helpers.
package com.rentedex.ctp.portal.section.util;

import java.util.Map;

import org.apache.commons.lang.StringUtils;

public final class SectionUtils {

    private SectionUtils() {
    }

    /** The tab (panel) the section's preferences choose, else the default. */
    public static String getPanel(String defaultPanel, Map<String, String> preference) {
        String panel = preference == null ? null : preference.get("panel");
        return StringUtils.isBlank(panel) ? defaultPanel : panel;
    }
}
