// Stand-in for the XMPP server's settings store (JiveGlobals): the settings are kept in memory.
package org.jivesoftware.util;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class JiveGlobals {

    private static final Map<String, Object> PROPERTIES = new ConcurrentHashMap<String, Object>();

    private JiveGlobals() {
    }

    public static String getProperty(String name) {
        Object value = PROPERTIES.get(name);
        return value instanceof String ? (String) value : null;
    }

    public static void setProperty(String name, String value) {
        PROPERTIES.put(name, value);
    }

    public static void setPropertyObj(String name, Object value) {
        PROPERTIES.put(name, value);
    }

    public static Object getPropertyObj(String name) {
        return PROPERTIES.get(name);
    }

    public static void deleteProperty(String name) {
        PROPERTIES.remove(name);
    }
}
