// Stand-in for the host platform's string helpers.
package com.rentedex.ctp.util;

import org.apache.commons.lang.StringUtils;

public final class StringUtil {

    private StringUtil() {
    }

    /** The text in pinyin, lower case, without tones (other characters kept). */
    public static String getPingYin(String text) {
        return pinyin(text, false);
    }

    /** The first letters of the text's pinyin (other characters kept). */
    public static String getPinYinHeadChar(String text) {
        return pinyin(text, true);
    }

    private static String pinyin(String text, boolean initials) {
        if (text == null) {
            return "";
        }
        net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat format = new net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat();
        format.setCaseType(net.sourceforge.pinyin4j.format.HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(net.sourceforge.pinyin4j.format.HanyuPinyinToneType.WITHOUT_TONE);
        StringBuilder out = new StringBuilder();
        for (char c : text.toCharArray()) {
            String[] readings = null;
            try {
                readings = net.sourceforge.pinyin4j.PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination e) {
                throw new IllegalStateException(e);
            }
            out.append(readings == null || readings.length == 0 ? String.valueOf(c) : initials ? readings[0].substring(0, 1) : readings[0]);
        }
        return out.toString();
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
