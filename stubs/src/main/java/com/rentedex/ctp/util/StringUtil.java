// Stand-in for the host platform's string helpers.
package com.rentedex.ctp.util;

import org.apache.commons.lang.StringUtils;

public final class StringUtil {

    private StringUtil() {
    }

    /** True for null, empty or blank text. */
    public static boolean checkNull(String s) {
        return StringUtils.isBlank(s);
    }
}
