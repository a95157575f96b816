// Stand-in for the HTML library's string helper of its older releases (not served any more): only the called member.
package org.jsoup.helper;

public final class StringUtil {
    private StringUtil() {
    }

    /** True for null, empty or whitespace-only text. */
    public static boolean isBlank(String string) {
        return string == null || string.trim().isEmpty();
    }
}
