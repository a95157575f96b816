// Stand-in for the host platform's older message bundles: the bundles are not here, so a key is its own text.
package com.rentedex.v3x.common.i18n;

import java.util.Arrays;

public final class ResourceBundleUtil {

    private ResourceBundleUtil() {
    }

    public static String getString(String bundle, java.util.Locale locale, String key, Object... params) {
        return getString(bundle, key, params);
    }

    /** The key, followed by the parameters where there are any. */
    public static String getString(String bundle, String key, Object... params) {
        return params == null || params.length == 0 ? key : key + " " + Arrays.toString(params);
    }
}
