// Stand-in for the host platform's JSON helper, handing on to Jackson.
package com.rentedex.ctp.util.json;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

public final class JSONUtil {

    private static final ObjectMapper MAPPER = new ObjectMapper();

    private JSONUtil() {
    }

    public static Object parseJSONString(String json) throws IOException {
        return MAPPER.readValue(json, Object.class);
    }

    /** The JSON text read as the type; text that is no JSON of that type gives an IllegalArgumentException. */
    public static <T> T parseJSONString(String json, Class<T> type) {
        try {
            return MAPPER.readValue(json, type);
        } catch (IOException e) {
            throw new IllegalArgumentException("no JSON of " + type.getName() + ": " + json, e);
        }
    }

    /** The value as JSON text; a value that can't be written gives an IllegalArgumentException. */
    public static String toJSONString(Object value) {
        try {
            return MAPPER.writeValueAsString(value);
        } catch (IOException e) {
            throw new IllegalArgumentException("can't be written as JSON: " + value, e);
        }
    }
}
