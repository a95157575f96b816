package com.rentedex.apps.cip.thirdpartyinterface.util;

/**
 * 查询结果列值的转换：数据库驱动返回的数字、字符串统一为 Long、String。
 */
public final class ResUtil {

    private ResUtil() {
    }

    /** null 或空串为 null，数字取其 long 值，其他按文本解析。 */
    public static Long getLong(Object value) {
        if (value == null) {
            return null;
        }
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        String text = value.toString().trim();
        return text.isEmpty() ? null : Long.valueOf(text);
    }

    /** null 为 null，其他取 toString。 */
    public static String getString(Object value) {
        return value == null ? null : value.toString();
    }
}
