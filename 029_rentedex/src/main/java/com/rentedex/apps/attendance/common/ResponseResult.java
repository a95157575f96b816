package com.rentedex.apps.attendance.common;

import java.util.HashMap;
import java.util.Map;

/**
 * 考勤接口的返回值: a code and its message, as the map that the client reads.
 */
public class ResponseResult {

    private final Map<String, Object> result = new HashMap<String, Object>();

    public ResponseResult(int code, String message) {
        result.put("code", code);
        result.put("message", message);
    }

    public Map<String, Object> build() {
        return result;
    }
}
