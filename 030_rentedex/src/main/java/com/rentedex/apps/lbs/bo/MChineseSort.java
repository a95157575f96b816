package com.rentedex.apps.lbs.bo;

import com.rentedex.ctp.util.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** Groups names by the first letter of their pinyin (A-Z; "#" for the rest), as the mobile member lists show them. */
public final class MChineseSort {

    public static final String OTHER = "#";

    private MChineseSort() {
    }

    /** The group of the name: the upper-case first letter of its pinyin, "#" where that is no letter A-Z. */
    public static String convert(String name) {
        String head = name == null || name.length() == 0 ? "" : StringUtil.getPinYinHeadChar(name.substring(0, 1));
        char c = head.length() == 0 ? ' ' : Character.toUpperCase(head.charAt(0));
        return c >= 'A' && c <= 'Z' ? String.valueOf(c) : OTHER;
    }

    /** The groups of the map in the order shown: A to Z, then "#". */
    public static List<String> getSortOrder(Map<String, ?> groups) {
        List<String> keys = new ArrayList<String>(groups.keySet());
        boolean other = keys.remove(OTHER);
        Collections.sort(keys);
        if (other) {
            keys.add(OTHER);
        }
        return keys;
    }
}
