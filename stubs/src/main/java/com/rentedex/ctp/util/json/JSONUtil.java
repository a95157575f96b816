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
}
