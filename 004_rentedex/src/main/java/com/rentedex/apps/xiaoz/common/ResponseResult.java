package com.rentedex.apps.xiaoz.common;

import com.rentedex.ctp.util.Strings;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * <p>
 * 提供返回值封装VO对象，所有返回值均需以此封装，便于字段统一管理
 */
public class ResponseResult implements Serializable {
    private static final long serialVersionUID = 1L;

    /** 错误码 */
    private String keyCode = "code";
    /** 错误消息字段 */
    private String keyMessage = "message";
    /** 返回数据字段 */
    private String keyData = "data";
    /** 时间戳字段 **/
    private String keyTime = "time";
    /** 总记录数 **/
    private String keyTotal = "total";
    /** 页码 **/
    private String keyPageNo = "pageNo";
    /** 每页条数 **/
    private String keyPageSize = "pageSize";

    /**
     * Only the constructors fill this map. Keys are the key* field values, for example "code" and
     * "data".
     */
    private Map<String, Object> result = null;

    /**
     * <pre>
     * 初使化返回VO对象
     * </pre>
     */
    public ResponseResult() {
        this.result = new HashMap<String, Object>();
    }

    /**
     * <pre>
     * 根据返回码枚举类来实例化返回VO对象
     *
     * @param resultCode
     * </pre>
     */
    public ResponseResult(ResultCode resultCode) {
        this(null, resultCode.getCode(), resultCode.getName());

    }

    /**
     * <pre>
     * 根据返回码枚举类来实例化返回VO对象
     *
     * @param resultCode
     * @param data
     * </pre>
     */
    public ResponseResult(ResultCode resultCode, Object data) {
        this(data, resultCode.getCode(), resultCode.getName());
    }

    /**
     * <pre>
     * 初使化返回VO对象
     *
     * @param code
     * @param message
     * </pre>
     */
    public ResponseResult(int code, String message) {
        this(null, code, message);

    }

    /**
     * <pre>
     * 初使化返回VO对象
     *
     * @param data
     * </pre>
     */
    public ResponseResult(Object data) {
        this(data, ResultCode.SUCCESS.getCode(), ResultCode.SUCCESS.getName());
    }

    /**
     * <pre>
     * 初使化返回VO对象
     *
     * @param data
     * @param code
     * @param message
     * </pre>
     */
    public ResponseResult(Object data, int code, String message) {
        this.result = new HashMap<String, Object>();
        // A null data leaves no "data" key at all, so readers get null from the map.
        if (data != null) {
            this.result.put(this.keyData, data);
        }
        // "code" is always present; "message" appears only when the message is not blank.
        this.result.put(this.keyCode, code);
        if (Strings.isNotBlank(message)) {
            this.result.put(this.keyMessage, message);
        }
    }

    /**
     * <pre>
     * 初使化返回VO对象
     *
     * @param code
     * @param data
     * </pre>
     */
    public ResponseResult(int code, Object data) {
        // The message is always the SUCCESS name, even when code is an error code.
        this(data, code, ResultCode.SUCCESS.getName());
    }

    /**
     * <pre>
     * 初使化返回VO对象
     *
     * @param data
     * @param code
     * @param message
     * @param total
     * @param pageNo
     * </pre>
     */
    public ResponseResult(Object data, int code, String message, int total, int pageNo) {
        this.result = new HashMap<String, Object>();
        // Unlike the other constructors, "data" is written even when it is null, and "total" and
        // "pageNo" are always written.
        this.result.put(this.keyData, data);
        this.result.put(this.keyCode, code);
        if (Strings.isNotBlank(message)) {
            this.result.put(this.keyMessage, message);
        }
        this.result.put(this.keyTotal, total);
        this.result.put(this.keyPageNo, pageNo);
    }

    /**
     * <pre>
     * 返回map对象
     *
     * @return
     * </pre>
     */
    public Map<String, Object> build() {
        // Returns the live map, not a copy, so a caller's changes alter this result.
        return this.result;
    }
}
