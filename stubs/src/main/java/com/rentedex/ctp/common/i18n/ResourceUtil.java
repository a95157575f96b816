// Stand-in for the host platform's message resources: the host's bundles are not here, so a key is its own text.
package com.rentedex.ctp.common.i18n;

public final class ResourceUtil {

    private ResourceUtil() {
    }

    public static String getString(String key) {
        return key;
    }

    /** The key, then the values that the message would hold. */
    public static String getString(String key, Object... values) {
        StringBuilder text = new StringBuilder(key);
        for (Object value : values) {
            text.append(' ').append(value);
        }
        return text.toString();
    }
}
