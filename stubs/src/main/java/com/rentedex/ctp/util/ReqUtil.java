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

    /** The request parameter, defaultValue where it is missing. */
    public static String getString(HttpServletRequest request, String name, String defaultValue) {
        String value = request.getParameter(name);
        return value == null ? defaultValue : value;
    }

    /** The request parameter as a number, null where it is missing or empty. */
    public static Long getLong(HttpServletRequest request, String name) {
        String value = request.getParameter(name);
        return value == null || value.trim().isEmpty() ? null : Long.valueOf(value.trim());
    }

    /** The request parameter as a number, 0 where it is missing or empty. */
    public static int getInt(HttpServletRequest request, String name) {
        String value = request.getParameter(name);
        return value == null || value.trim().isEmpty() ? 0 : Integer.parseInt(value.trim());
    }

    /** The parameter as a boolean, the default where it is not given. */
    public static boolean getBoolean(HttpServletRequest request, String name, boolean defaultValue) {
        String value = request.getParameter(name);
        return value == null || value.isEmpty() ? defaultValue : Boolean.parseBoolean(value);
    }

    /** Whether the request parameter is "true" (or "1"). */
    public static boolean getBoolean(HttpServletRequest request, String name) {
        String value = request.getParameter(name);
        return "true".equalsIgnoreCase(value) || "1".equals(value);
    }

    /** The request parameter as a number, defaultValue where there is none. */
    public static int getInt(HttpServletRequest request, String name, int defaultValue) {
        String value = request.getParameter(name);
        return value == null || value.trim().isEmpty() ? defaultValue : Integer.parseInt(value.trim());
    }

    /** The parameter as a number, the default where it is blank. */
    public static Long getLong(HttpServletRequest request, String name, Long defaultValue) {
        String value = request.getParameter(name);
        return value == null || value.trim().isEmpty() ? defaultValue : Long.valueOf(value.trim());
    }
}
