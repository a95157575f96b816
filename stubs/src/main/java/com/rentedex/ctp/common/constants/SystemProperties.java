// Stand-in for the host platform's system settings: a Java system property (-Dname=value) wins over host/host.properties.
package com.rentedex.ctp.common.constants;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public final class SystemProperties {

    private static final SystemProperties INSTANCE = new SystemProperties();

    private final Properties file = new Properties();

    private SystemProperties() {
        try (InputStream in = SystemProperties.class.getResourceAsStream("/host/host.properties")) {
            if (in != null) {
                file.load(in);
            }
        } catch (IOException e) {
            throw new IllegalStateException("host/host.properties can't be read", e);
        }
    }

    public static SystemProperties getInstance() {
        return INSTANCE;
    }

    public String getProperty(String key) {
        return System.getProperty(key, file.getProperty(key));
    }

    /** All the settings: those of host/host.properties, with the Java system properties over them. */
    public Properties getAllProperties() {
        Properties all = new Properties();
        all.putAll(file);
        all.putAll(System.getProperties());
        return all;
    }

    /** Sets a setting while the start runs (a -Dname=value still wins). */
    public void put(String key, String value) {
        file.setProperty(key, value);
    }

    /** The setting as a number, 0 where it is not set. */
    public int getIntegerProperty(String key) {
        return getIntegerProperty(key, 0);
    }

    public int getIntegerProperty(String key, int defaultValue) {
        String value = getProperty(key);
        return value == null ? defaultValue : Integer.parseInt(value.trim());
    }

    public String getProperty(String key, String defaultValue) {
        String value = getProperty(key);
        return value == null ? defaultValue : value;
    }
}
