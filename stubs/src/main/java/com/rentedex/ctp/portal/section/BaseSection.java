// Stand-in for the host platform's portal section, as the portal knows it: its name for the preferences of a placed section.
package com.rentedex.ctp.portal.section;

import java.util.Map;

public interface BaseSection {

    String doGetName(Map<String, String> preference);

    /** Whether the member signed in may use the section on this board. */
    boolean isAllowUserUsed(String singleBoardId);
}
