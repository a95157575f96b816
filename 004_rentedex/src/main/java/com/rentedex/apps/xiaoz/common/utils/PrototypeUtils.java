/*
 * Helpers for nested Map/List data: type checks for list and map values, conversion of Date,
 * "yyyy-MM-dd[ HH:mm:ss]" strings and epoch-millisecond Longs into Date, and two ways to merge one
 * map into another. cloneMapByRule fills defaults and enforces required keys recursively, while
 * cloneMap overwrites flatly.
 */
package com.rentedex.apps.xiaoz.common.utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PrototypeUtils {


    /**
     * Whether the value is a JSON array as JSONUtil reads one: a list (fastjson's JSONArray is one
     * too), so this class needs no compile-time reference to fastjson.
     */
    public static boolean isJSONArray(Object o){
        if (null==o){
            return false;
        }
        if (o instanceof List){
            return true;
        }
        return false;
    }


    public static boolean isMap(Object o) {
        if (null == o) {
            return false;
        }
        return function(o,Map.class);
    }

    /**
     * Returns calzz.isInstance(obj). The unchecked cast before it only casts and never throws,
     * since generics are erased.
     */
    private static <T> boolean function(Object obj, Class<T> calzz) {
        if (obj == null) {
            return false;
        }
        T t = (T) obj;
        return calzz.isInstance(obj);
    }


    /**
     * Both patterns are used with find(), so they match anywhere in a string. For example, "due
     * 2024-01-02x" counts as a date, and anything that matches the datetime pattern also matches
     * the date pattern.
     */
    private static String dateFormat_yyyy_MM_dd = "[0-9]{4}-[0-9]{2}-[0-9]{2}";
    private static String dateFormat_yyyy_MM_dd_HH_mm_ss = "[0-9]{4}-[0-9]{2}-[0-9]{2} [0-9]{2}:[0-9]{2}:[0-9]{2}";
    private static Pattern dateFormat1 = Pattern.compile(dateFormat_yyyy_MM_dd);
    private static Pattern dateFormat2 = Pattern.compile(dateFormat_yyyy_MM_dd_HH_mm_ss);

    /**
     * 将日期、日期字符串或时间戳转换为日期
     *
     * @param dateObj
     * @return
     */
    public static Date transitObj2Date(Object dateObj) throws Exception {
        Date date = null;
        if (dateObj instanceof Date) {
            date = (Date) dateObj;
        } else if (dateObj instanceof String) {
            String dateStr = String.valueOf(dateObj);
            Matcher matcher1 = dateFormat1.matcher(dateStr);
            Matcher matcher2 = dateFormat2.matcher(dateStr);
            String formatStr = "";
            // The datetime pattern is tried first because the date pattern would also find
            // "yyyy-MM-dd" inside a full datetime string and pick the shorter format. When neither
            // matches, the format stays "", parsing fails, and the error is rethrown wrapped in
            // Exception.
            if (matcher2.find()) {
                formatStr = "yyyy-MM-dd HH:mm:ss";
            } else if (matcher1.find()) {
                formatStr = "yyyy-MM-dd";
            }
            SimpleDateFormat format = new SimpleDateFormat(formatStr);
            try {
                date = format.parse(dateStr);
            } catch (Exception e) {
                throw new Exception(e);
            }
        } else if (dateObj instanceof Long) {
            try {
                // A Long is taken as epoch milliseconds. Any other type, such as Integer, matches
                // no branch, and the method returns null.
                date = new Date(Long.parseLong(String.valueOf(dateObj)));
            } catch (Exception e) {
                throw new Exception(e);
            }
        }
        return date;
    }


    /**
     * 是否是日期字符串
     *
     * @param dateStr
     * @return
     */
    public static boolean isDateFormatStr(String dateStr) {
        Matcher matcher1 = dateFormat1.matcher(dateStr);
        Matcher matcher2 = dateFormat2.matcher(dateStr);

        // True only for a date with no time part. For example, "2024-01-02" gives true, while
        // "2024-01-02 10:00:00" gives false because the datetime pattern also finds a match.
        if (matcher1.find() && !matcher2.find()) {
            return true;
        }
        return false;
    }

    /**
     * 是否是日期时间字符串
     *
     * @param dateStr
     * @return
     */
    public static boolean isDateTimeFormatStr(String dateStr) {
        Matcher matcher = dateFormat2.matcher(dateStr);
        return matcher.find();
    }


    private static final Pattern URL_PARAM_TAG_PATTERN = Pattern.compile("[$]");

    /**
     * 根据配置的规则进行替换
     *
     * @param mapRule   {k:v}    v中有$表示targetMap中必须存在该key
     * @param targetMap 目标map
     * @throws Exception
     */
    public static void cloneMapByRule(Map<String, Object> mapRule, Map<String, Object> targetMap) throws Exception {
        // The keys are copied into a list before the loop. A Map rule value sends this method back
        // into itself on nested maps, and the recursion works one level at a time.
        List<String> ruleKeys = new ArrayList(mapRule.keySet());
        for (String ruleKey : ruleKeys) {
            Object ruleValue = mapRule.get(ruleKey);

            //获取目标对象的值
            Object targetValue = targetMap.get(ruleKey);

            // Only scalar rule values are checked for "$". Rule values of other types, such as
            // List, fall through both branches and are ignored.
            if (ruleValue instanceof String || ruleValue instanceof Integer || ruleValue instanceof Long || ruleValue instanceof Float || ruleValue instanceof Double || ruleValue instanceof Boolean ) {
                /**
                 * 判断规则值中是否含有$
                 */
                Matcher matcher = URL_PARAM_TAG_PATTERN.matcher(String.valueOf(ruleValue));
                // A "$" anywhere marks the key as required. Only presence is checked, so a key
                // present with a null value passes, and the existing target value is never
                // replaced. For example, rule {a:"x", b:"$b"} applied to {b:2} gives {b:2, a:"x"},
                // while applied to {} it throws for b.
                if (matcher.find()) {
                    //存在$，目标map中必须含有该key
                    if (!targetMap.containsKey(ruleKey)) {
                        throw new Exception("targetMap miss must key " + ruleKey + ",you should take with this param");
                    }
                } else {
                    //不存在$，目标map中没有该key时取规则值
                    if (!targetMap.containsKey(ruleKey)) {
                        targetMap.put(ruleKey, ruleValue);
                    }
                }
            } else if (isMap(ruleValue)) {
                //map对象
                Map<String, Object> ruleValueMap = (Map<String, Object>) ruleValue;
                // A missing or null nested target is replaced with a new HashMap stored under the
                // key, so nested defaults can be filled into it. A target value that is not a Map
                // fails at the cast below.
                if(null==targetValue) {
                    targetValue = new HashMap<String,Object>();
                    targetMap.put(ruleKey,targetValue);
                }
                Map<String, Object> targetValueMap = (Map<String, Object>) targetValue;
                cloneMapByRule(ruleValueMap,targetValueMap);
            }
        }
    }


    /**
     * 直接覆盖替换
     *
     * @param sourceMap
     * @param targetMap
     */
    public static void cloneMap(Map<String, Object> sourceMap, Map<String, Object> targetMap) {
        // A shallow copy: the source wins on every shared key, and nested maps are shared by
        // reference, not copied.
        if (!sourceMap.isEmpty()) {
            for (String key : sourceMap.keySet()) {
                targetMap.put(key,sourceMap.get(key));
            }
        }
    }


}
