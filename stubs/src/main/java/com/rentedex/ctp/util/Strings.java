// Stand-in for the host platform's string helpers.
package com.rentedex.ctp.util;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import java.util.Set;
import java.util.Map;

public final class Strings {

    private Strings() {
    }

    /** Whether the text has the form of a resource key: words joined by dots, such as doc.lib.name. */
    public static boolean isI18NKey(String s) {
        return s != null && s.matches("[A-Za-z0-9_]+(\\.[A-Za-z0-9_]+)+");
    }

    public static boolean isBlank(String s) {
        return StringUtils.isBlank(s);
    }

    /** Whether the text is digits only (not empty). */
    public static boolean isDigits(String s) {
        return StringUtils.isNotEmpty(s) && StringUtils.isNumeric(s);
    }

    public static boolean isNotBlank(String s) {
        return StringUtils.isNotBlank(s);
    }

    public static boolean isNotEmpty(Collection<?> c) {
        return !isEmpty(c);
    }

    public static boolean isEmpty(String s) {
        return StringUtils.isEmpty(s);
    }

    public static boolean isEmpty(Collection<?> c) {
        return c == null || c.isEmpty();
    }

    /** Adds the elements of from to to, where both are there (neither null). */
    public static <T> void addAllIgnoreEmpty(Collection<T> to, Collection<? extends T> from) {
        if (to != null && from != null && !from.isEmpty()) {
            to.addAll(from);
        }
    }

    /** The list cut into pieces of at most size elements, in order. */
    @SuppressWarnings("unchecked")
    public static <T> List<T>[] splitList(List<T> list, int size) {
        List<T>[] pieces = new List[(list.size() + size - 1) / size];
        for (int i = 0; i < pieces.length; i++) {
            pieces[i] = new ArrayList<T>(list.subList(i * size, Math.min(list.size(), (i + 1) * size)));
        }
        return pieces;
    }

    /** The text with HTML's special characters escaped; null gives "". */
    public static String toHTML(String text) {
        return toHTML(text, false);
    }

    /** The text with HTML's special characters escaped, and its line breaks as <br/> where lineBreaks; null gives "". */
    public static String toHTML(String text, boolean lineBreaks) {
        if (text == null) {
            return "";
        }
        String html = StringEscapeUtils.escapeHtml(text);
        return lineBreaks ? html.replace("\r\n", "<br/>").replace("\n", "<br/>") : html;
    }

    /** The text with XML's special characters escaped; null gives "". */
    public static String toXmlStr(String text) {
        return text == null ? "" : StringEscapeUtils.escapeXml(text);
    }

    /** The text cut to at most length characters, with symbol in place of what was cut. */
    public static String getLimitLengthString(String text, int length, String symbol) {
        if (text == null || text.length() <= length) {
            return text;
        }
        return text.substring(0, Math.max(0, length - symbol.length())) + symbol;
    }

    /** The text with HTML's special characters escaped and its line breaks as <br/>; blanks as &nbsp; where keepBlank. */
    public static String toHTMLescapeRN(String text, boolean keepBlank) {
        String html = toHTML(text, true).replace("\r", "<br/>");
        return keepBlank ? html.replace(" ", "&nbsp;") : html;
    }

    public static boolean isNotEmpty(String s) {
        return StringUtils.isNotEmpty(s);
    }

    /** The path made absolute and plain (no . or ..); null gives null. */
    public static String getCanonicalPath(String path) {
        if (path == null) {
            return null;
        }
        try {
            return new File(path).getCanonicalPath();
        } catch (IOException e) {
            return new File(path).getAbsolutePath();
        }
    }

    /** As getCanonicalPath, and the folder is made where it is missing. */
    public static String getCanonicalPathAndCreate(String path) {
        String canonical = getCanonicalPath(path);
        new File(canonical).mkdirs();
        return canonical;
    }

    /** The elements joined with the separator. */
    public static String join(Collection<?> elements, String separator) {
        return StringUtils.join(elements, separator);
    }

    /** As getLimitLengthString; null gives "". */
    public static String getSafeLimitLengthString(String text, int length, String symbol) {
        return text == null ? "" : getLimitLengthString(text, length, symbol);
    }

    public static boolean equals(String a, String b) {
        return StringUtils.equals(a, b);
    }

    /** The text without emoji and other characters outside the basic multilingual plane. */
    public static String removeEmoji(String text) {
        return text == null ? null : text.replaceAll("[\\x{10000}-\\x{10FFFF}\\x{2600}-\\x{27BF}]", "");
    }

    /** The value, else (for null) the other one. */
    public static Object escapeNULL(Object value, Object ifNull) {
        return value == null ? ifNull : value;
    }

    /** The text, else (for null) the other one. */
    public static String escapeNULL(String value, String ifNull) {
        return value == null ? ifNull : value;
    }

    /** Whether the two values are equal (both null too). */
    public static boolean equals(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    /** The text escaped for a JavaScript string literal ("" for null). */
    public static String escapeJavascript(String text) {
        return text == null ? "" : StringEscapeUtils.escapeJavaScript(text);
    }

    /** Adds the value to the list kept under the key, making the list where there is none. */
    public static <K, V> void addToMap(java.util.Map<K, List<V>> map, K key, V value) {
        List<V> values = map.get(key);
        if (values == null) {
            values = new ArrayList<V>();
            map.put(key, values);
        }
        values.add(value);
    }

    /** The text escaped for the inside of a JSON string; null gives "". */
    public static String escapeJson(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder out = new StringBuilder();
        for (char c : text.toCharArray()) {
            switch (c) {
                case '"': out.append("\\\""); break;
                case '\\': out.append("\\\\"); break;
                case '\n': out.append("\\n"); break;
                case '\r': out.append("\\r"); break;
                case '\t': out.append("\\t"); break;
                default:
                    if (c < 0x20) {
                        out.append(String.format("\\u%04x", (int) c));
                    } else {
                        out.append(c);
                    }
            }
        }
        return out.toString();
    }

    /** The elements that both sets hold. */
    public static <T> List<T> getIntersection(Set<T> a, Set<T> b) {
        List<T> both = new ArrayList<T>();
        if (a != null && b != null) {
            for (T t : a) {
                if (b.contains(t)) {
                    both.add(t);
                }
            }
        }
        return both;
    }

    /** The entities of a select-people value ("Member|1001,Department|102"): {type, id} each; empty for a blank value. */
    public static String[][] getSelectPeopleElements(String value) {
        if (isBlank(value)) {
            return new String[0][];
        }
        String[] items = value.split(",");
        String[][] elements = new String[items.length][];
        for (int i = 0; i < items.length; i++) {
            elements[i] = items[i].trim().split("\\|", 2);
        }
        return elements;
    }

    /** What getCollectionActionResult gives of two collections. */
    public enum CollectionActionType {
        /** the elements of the second that the first lacks */
        getAdded,
        /** the elements of the first that the second lacks */
        subtract,
        /** the elements of the first that the second holds too */
        intersection
    }

    /** The elements that the action picks from the two collections, in the order of the one it picks from. */
    public static <T> List<T> getCollectionActionResult(Collection<T> first, Collection<T> second, CollectionActionType action) {
        List<T> result = new ArrayList<T>();
        if (action == CollectionActionType.intersection) {
            for (T element : first) {
                if (second.contains(element)) {
                    result.add(element);
                }
            }
            return result;
        }
        if (action == CollectionActionType.subtract) {
            Collection<T> swap = first;
            first = second;
            second = swap;
        }
        for (T element : second) {
            if (!first.contains(element)) {
                result.add(element);
            }
        }
        return result;
    }

    /** Whether the value is true (null is not). */
    public static boolean isTrue(Boolean b) {
        return b != null && b.booleanValue();
    }

    /** Whether the text is a whole number that fits a long. */
    public static boolean isLong(String s) {
        try {
            Long.parseLong(s == null ? "" : s.trim());
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /** A modifiable list of these elements. */
    @SafeVarargs
    public static <T> List<T> newArrayList(T... elements) {
        return new ArrayList<T>(java.util.Arrays.asList(elements));
    }

    public static String getRemoteAddr(javax.servlet.http.HttpServletRequest request) {
        String forwarded = request.getHeader("X-Forwarded-For");
        return isNotBlank(forwarded) ? forwarded.split(",")[0].trim() : request.getRemoteAddr();
    }

    /** The address of the application as the request reached it (scheme, host, port, context path). */
    public static String getBaseContext(javax.servlet.http.HttpServletRequest request) {
        if (request == null) {
            return "";
        }
        return request.getScheme() + "://" + request.getServerName() + ":" + request.getServerPort() + request.getContextPath();
    }

    /** The size in B, KB, MB or GB (one decimal; withByte: the bytes too, in brackets). */
    public static String formatFileSize(Long size, boolean withByte) {
        if (size == null) {
            return "";
        }
        String[] units = { "B", "KB", "MB", "GB" };
        double value = size;
        int unit = 0;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        String text = unit == 0 ? size + "B" : String.format(java.util.Locale.ROOT, "%.1f%s", value, units[unit]);
        return withByte && unit > 0 ? text + "(" + size + "B)" : text;
    }

    /** The text with its no-break spaces (U+00A0 and &nbsp;) as plain spaces; null stays null. */
    public static String nobreakSpaceToSpace(String text) {
        return text == null ? null : text.replace('\u00A0', ' ').replace("&nbsp;", " ");
    }
}
