// Stand-in for the NC platform's string functions (a vendor library that no registry serves).
package nc.vo.jcom.lang;

public final class StringUtil {

    private StringUtil() {
    }

    /** The text with every occurrence of from replaced by to (taken literally). */
    public static String replaceAllString(String text, String from, String to) {
        return text == null ? null : text.replace(from, to);
    }
}
