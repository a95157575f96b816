/*
 * Sets key to value on each JSONObject in the array whose key is missing or null; a null array
 * does nothing, and any other element type throws ClassCastException.
 */
package com.rentedex.apps.cloudapp.util.v5mall;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public class ListUtil {
    public static void convertListMapParamNullToString(JSONArray list, String key, String value) {
        if (list == null) {
            return;
        }
        for (Object obj : list) {
            JSONObject json = (JSONObject) obj;
            if (json.get(key) == null) {
                json.put(key, value);
            }
        }
    }
}
