// Stand-in for the host platform's system settings: the value of a setting, null where it is not set.
package com.rentedex.ctp.common.config;

public class SystemConfig {

    public String get(String key) {
        return System.getProperty(key);
    }
}
