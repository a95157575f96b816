// Stand-in for the host platform's agent of the customer data platform (CDP), the analysis server that the host sends
// records to: whether the link to it is on (the setting cdp.enabled); its address is the setting cdp.url.
package com.rentedex.cdp;

import com.rentedex.ctp.common.constants.SystemProperties;

public final class CDPAgent {

    private CDPAgent() {
    }

    public static boolean isEnabled() {
        return "true".equals(SystemProperties.getInstance().getProperty("cdp.enabled"));
    }
}
