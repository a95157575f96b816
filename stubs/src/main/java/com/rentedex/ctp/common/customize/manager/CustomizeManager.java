// Stand-in for the host platform's personal settings of the members: read from host/customize.properties
// (<member id>.<key>=<value>); a setting not there reads as not set.
package com.rentedex.ctp.common.customize.manager;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

public class CustomizeManager {

    private final Properties settings = new Properties();

    public CustomizeManager() throws IOException {
        try (InputStream in = CustomizeManager.class.getResourceAsStream("/host/customize.properties")) {
            settings.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        }
    }

    public String getCustomizeValue(Long memberId, String key) {
        return settings.getProperty(memberId + "." + key);
    }
}
