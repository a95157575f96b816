// Stand-in for the host platform's string helpers.
package com.rentedex.ctp.util;

import org.apache.commons.lang.StringUtils;

public final class Strings {

    private Strings() {
    }

    public static boolean isBlank(String s) {
        return StringUtils.isBlank(s);
    }

    public static boolean isNotBlank(String s) {
        return StringUtils.isNotBlank(s);
    }
}
