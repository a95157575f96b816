// Stand-in for the data exchange engine (DEE) that the host platform embeds: its escaping of XML's special characters.
package com.rentedex.v3x.dee.util;

import org.apache.commons.lang.StringEscapeUtils;

public final class SpecialKeyUtil {

    private SpecialKeyUtil() {
    }

    /** The text with its escaped characters (&amp;lt; and the like) back. */
    public static String unescape(String text) {
        return text == null ? null : StringEscapeUtils.unescapeXml(text);
    }
}
