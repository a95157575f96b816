// Stand-in for the host platform's filter against script injection in request values.
package com.rentedex.ctp.util;

public final class InjectionFilter {

    private InjectionFilter() {
    }

    /** Escapes the characters that can open markup or script in a page. */
    public static String xss(String value) {
        if (value == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(value.length());
        for (char c : value.toCharArray()) {
            switch (c) {
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /** Like xss, for values that are shown inside script too. */
    public static String xss2(String value) {
        return xss(value);
    }
}
