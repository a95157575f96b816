package com.rentedex.apps.cloudapp.util.v5mall;

import com.alibaba.fastjson.JSON;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 从接口参数或返回结果（Map）中按key取值并转换类型；getXxx取不到时为null，getXxxValue取不到时为0或false
 */
public final class CAPParamUtil {

    private CAPParamUtil() {
    }

    public static String getString(Map<String, ?> params, String key) {
        Object value = params == null ? null : params.get(key);
        return value == null ? null : String.valueOf(value);
    }

    public static Long getLong(Map<String, ?> params, String key) {
        String value = getString(params, key);
        if (value == null || value.trim().isEmpty()) {
            return null;
        }
        return new BigDecimal(value.trim()).longValue();
    }

    public static Integer getInteger(Map<String, ?> params, String key) {
        Long value = getLong(params, key);
        return value == null ? null : value.intValue();
    }

    public static int getIntValue(Map<String, ?> params, String key) {
        Integer value = getInteger(params, key);
        return value == null ? 0 : value;
    }

    public static boolean getBooleanValue(Map<String, ?> params, String key) {
        String value = getString(params, key);
        return "true".equalsIgnoreCase(value) || "1".equals(value);
    }

    /** 取Map类型的值，JSON字符串也转为Map；没有时为null */
    @SuppressWarnings("unchecked")
    public static <K, V> Map<K, V> getParamsMapByKey(Map<String, ?> params, String key) {
        Object value = params == null ? null : params.get(key);
        if (value instanceof String) {
            value = ((String) value).trim().isEmpty() ? null : JSON.parse((String) value);
        }
        return value instanceof Map ? (Map<K, V>) value : null;
    }

    /** 取List类型的值，JSON字符串也转为List；没有时为空列表 */
    @SuppressWarnings("unchecked")
    public static <T> List<T> getParamsListByKey(Map<String, ?> params, String key) {
        Object value = params == null ? null : params.get(key);
        if (value instanceof String) {
            value = ((String) value).trim().isEmpty() ? null : JSON.parse((String) value);
        }
        return value instanceof List ? (List<T>) value : new ArrayList<T>();
    }
}
