// Stand-in for the host platform's request helpers.
package com.rentedex.ctp.util;

import javax.servlet.http.HttpServletRequest;

public final class ReqUtil {

    private ReqUtil() {
    }

    /** The request parameter, "" where it is missing. */
    public static String getString(HttpServletRequest request, String name) {
        String value = request.getParameter(name);
        return value == null ? "" : value;
    }
}
