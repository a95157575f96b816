// Stand-in for the host platform's string helpers.
package com.rentedex.ctp.util;

import java.util.ArrayList;
import java.util.List;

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

    public static boolean isNotEmpty(java.util.Collection<?> c) {
        return !isEmpty(c);
    }

    public static boolean isEmpty(String s) {
        return StringUtils.isEmpty(s);
    }

    public static boolean isEmpty(java.util.Collection<?> c) {
        return c == null || c.isEmpty();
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
}
