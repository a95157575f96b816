// Stand-in for the host platform's helpers that read request parameters out of a map.
package com.rentedex.ctp.util;

import java.util.Map;

public final class ParamUtil {

    private ParamUtil() {
    }

    public static String getString(Map params, String name) {
        Object value = params.get(name);
        return value == null ? null : value.toString();
    }

    public static Long getLong(Map params, String name) {
        String value = getString(params, name);
        return value == null || value.trim().isEmpty() ? null : Long.valueOf(value.trim());
    }

    public static Integer getInt(Map params, String name) {
        String value = getString(params, name);
        return value == null || value.trim().isEmpty() ? null : Integer.valueOf(value.trim());
    }
}
