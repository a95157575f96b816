// Stand-in for the host platform's JSON helper, handing on to Jackson.
package com.rentedex.ctp.util.json;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class JSONUtil {

    /** Reads into a type the properties it has, passing over the others (as the host's JSON helper does). */
    private static final ObjectMapper MAPPER = new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    private JSONUtil() {
    }

    /** The JSON text read as maps, lists and values; text that is no JSON gives an IllegalArgumentException. */
    public static Object parseJSONString(String json) {
        return parseJSONString(json, Object.class);
    }

    /** The JSON text read as the type (null for no text); text that is no JSON of that type gives an IllegalArgumentException. */
    public static <T> T parseJSONString(String json, Class<T> type) {
        if (json == null) {
            return null;
        }
        try {
            T read = MAPPER.readValue(json, type);
            Object printable = printable(read);
            return type.isInstance(printable) ? type.cast(printable) : read;
        } catch (IOException e) {
            throw new IllegalArgumentException("no JSON of " + type.getName() + ": " + json, e);
        }
    }

    /** The maps and lists read, made to print as JSON (toString), as the host's JSON objects do. */
    private static Object printable(Object value) {
        if (value instanceof Map) {
            Map<String, Object> map = new LinkedHashMap<String, Object>() {
                public String toString() {
                    return toJSONString(this);
                }
            };
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                map.put(String.valueOf(entry.getKey()), printable(entry.getValue()));
            }
            return map;
        }
        if (value instanceof List) {
            List<Object> list = new ArrayList<Object>() {
                public String toString() {
                    return toJSONString(this);
                }
            };
            for (Object element : (List<?>) value) {
                list.add(printable(element));
            }
            return list;
        }
        return value;
    }

    /** The value as JSON text; a value that can't be written gives an IllegalArgumentException. */
    public static String toJSONString(Object value) {
        try {
            // a multimap (Guava's) is written as the map of each key's values
            return MAPPER.writeValueAsString(value instanceof com.google.common.collect.Multimap
                    ? ((com.google.common.collect.Multimap<?, ?>) value).asMap() : value);
        } catch (IOException e) {
            throw new IllegalArgumentException("can't be written as JSON: " + value, e);
        }
    }

    /** The value as JSON text to hand to a page's script (the same text here). */
    public static String toJSONString4Ajax(Object value) {
        return toJSONString(value);
    }
}
