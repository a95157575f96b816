// Stand-in for the host platform's result of a report query: success, message, data and extra information (headers,
// totals) by name.
package com.rentedex.ctp.report.engine.api.bo;

import java.util.LinkedHashMap;
import java.util.Map;

public class Result {

    private boolean success;
    private String msg;
    private Object data;
    private final Map<String, Object> extInfo = new LinkedHashMap<String, Object>();

    /** A result that succeeded or not, without a message. */
    public static Result of(boolean success) {
        Result result = new Result();
        result.success = success;
        return result;
    }

    /** A result that succeeded or not, with a message. */
    public static Result of(boolean success, String msg) {
        return of(success).setMsg(msg);
    }

    /** A failed result with the message. */
    public static Result fail(String msg) {
        return of(false, msg);
    }

    /** A successful result without data yet. */
    public static Result ok() {
        Result result = new Result();
        result.success = true;
        return result;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getMsg() {
        return msg;
    }

    public Object getData() {
        return data;
    }

    public Result setData(Object data) {
        this.data = data;
        return this;
    }

    public Result setMsg(String msg) {
        this.msg = msg;
        return this;
    }

    public Result addExtInfo(String name, Object value) {
        extInfo.put(name, value);
        return this;
    }

    public Object getExtInfo(String name) {
        return extInfo.get(name);
    }

    public Map<String, Object> getExtInfo() {
        return extInfo;
    }

    /** Puts a named value into the data, which becomes a map of values by name where it was none. */
    @SuppressWarnings("unchecked")
    public Result putData(String name, Object value) {
        if (!(data instanceof Map)) {
            data = new LinkedHashMap<String, Object>();
        }
        ((Map<String, Object>) data).put(name, value);
        return this;
    }
}
