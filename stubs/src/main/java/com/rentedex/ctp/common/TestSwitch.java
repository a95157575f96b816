// Stand-in for the host platform's test switches: a channel is open outside production mode where the setting
// testSwitch.<channel> is true.
package com.rentedex.ctp.common;

import com.rentedex.ctp.common.constants.SystemProperties;

public final class TestSwitch {

    private TestSwitch() {
    }

    public static boolean isEnabled(SendMessageEnum channel) {
        return Boolean.parseBoolean(SystemProperties.getInstance().getProperty("testSwitch." + channel.name()));
    }
}
