// Stand-in for the host platform's older string helpers.
package com.rentedex.v3x.util;

import java.util.Collection;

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

    public static boolean isEmpty(String s) {
        return StringUtils.isEmpty(s);
    }

    /** Whether the text is a number in decimal digits, with an optional minus sign and fraction but no plus sign. */
    public static boolean isDecimalExcludePlus(String s) {
        return s != null && s.matches("-?\\d+(\\.\\d+)?");
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isNotEmpty(Collection<?> collection) {
        return !isEmpty(collection);
    }

    /** The text with HTML's special characters escaped; null gives "" (as com.rentedex.ctp.util.Strings). */
    public static String toHTML(String text) {
        return com.rentedex.ctp.util.Strings.toHTML(text);
    }

    /** Adds the value to the list under the key (a new list where there is none yet). */
    public static <K, V> void addToMap1(java.util.Map<K, java.util.ArrayList<V>> map, K key, V value) {
        java.util.ArrayList<V> values = map.get(key);
        if (values == null) {
            values = new java.util.ArrayList<V>();
            map.put(key, values);
        }
        values.add(value);
    }

    /** The text with HTML's special characters escaped, and its line breaks as <br/> where lineBreaks. */
    public static String toHTML(String text, boolean lineBreaks) {
        return com.rentedex.ctp.util.Strings.toHTML(text, lineBreaks);
    }
}
