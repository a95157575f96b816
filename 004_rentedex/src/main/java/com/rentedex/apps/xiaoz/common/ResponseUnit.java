/*
 * Writes a JSON envelope with code, message and optional data straight to a servlet response body,
 * encoded as UTF-8.
 */
package com.rentedex.apps.xiaoz.common;

import com.rentedex.ctp.util.IOUtility;
import com.rentedex.ctp.util.json.JSONUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletResponse;

public class ResponseUnit {

    /**
     * <pre>
     * 以JSON格式输出返回信息
     *
     * @param response
     * @param code
     * @param message
     * @param value
     * @throws IOException
     * </pre>
     */
    public static void createResponse(HttpServletResponse response, int code, String message, Object value)
            throws IOException {
        // The encoding and content type are set before the output stream is obtained and before
        // any byte is written.
        response.setCharacterEncoding("UTF-8");
        response.setHeader("content-type", "application/json;charset=UTF-8");
        ServletOutputStream  out = response.getOutputStream();
        Map<String, Object> responseParams = new HashMap<String, Object>();
        if (out != null) {
            responseParams.put("code", code);
            responseParams.put("message", message);
            // A null value leaves out the data key completely, while message is always put, even
            // when it is null.
            if (value != null) {
                responseParams.put("data", value);
            }
            // The map is serialized once and copied as UTF-8 bytes. The order of the JSON keys
            // follows HashMap, not insertion order.
            IOUtility.copy(JSONUtil.toJSONString(responseParams).getBytes("UTF-8"), out);
        }
    }
}
