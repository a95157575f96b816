// Stand-in for the host platform's personal settings: none are kept here, so a setting reads as not set.
package com.rentedex.ctp.portal.customize.manager;

public class CustomizeManager {

    public String getCustomizeValue(Long memberId, String key) {
        return null;
    }
}
