// Stand-in for the host platform's message bundles: the bundles are not here, so a key is its own text.
package com.rentedex.ctp.common.i18n;

import java.util.Locale;

public final class ResourceBundleUtil {

    private ResourceBundleUtil() {
    }

    public static String getString(String bundle, Locale locale, String key, Object... params) {
        return key;
    }

    /** The key, followed by the parameters where there are any. */
    public static String getString(String bundle, String key, Object... params) {
        return params == null || params.length == 0 ? key : key + " " + java.util.Arrays.toString(params);
    }

    /** An empty bundle: the host's bundles are not here. */
    public static java.util.ResourceBundle getResourceBundle(String bundle, Locale locale) {
        return new java.util.ListResourceBundle() {
            protected Object[][] getContents() {
                return new Object[0][];
            }
        };
    }

    public static String getString(java.util.ResourceBundle bundle, String key, Object... params) {
        return getString((String) null, key, params);
    }
}
