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

    /** The object's text, "" for null. */
    public static String filterNullObject(Object o) {
        return o == null ? "" : o.toString();
    }

    /** The text, "" for null. */
    public static String filterNull(String s) {
        return s == null ? "" : s;
    }

    /** True for null or "". */
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNotEmpty(String s) {
        return !isEmpty(s);
    }

    /** The parts of s between the separators (commons-lang's StringUtils.split: empty parts left out), null for null. */
    public static String[] split(String s, String separators) {
        return org.apache.commons.lang.StringUtils.split(s, separators);
    }

    /** The parts of s between the separators, each trimmed when trim is set; empty parts are kept. */
    public static String[] split(String s, String separators, boolean trim) {
        String[] parts = org.apache.commons.lang.StringUtils.splitPreserveAllTokens(s, separators);
        if (parts != null && trim) {
            for (int i = 0; i < parts.length; i++) {
                parts[i] = parts[i].trim();
            }
        }
        return parts;
    }
}
