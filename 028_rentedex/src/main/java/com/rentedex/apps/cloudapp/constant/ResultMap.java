/*
 * Describes a request result in two ways: as a bean with code, message and data, and through
 * static factories that build a fresh HashMap with the keys code, message and data. Each failed
 * overload fills in defaults and delegates down to the three-argument version, and both success
 * overloads end in the two-argument one.
 */
package com.rentedex.apps.cloudapp.constant;

import java.util.HashMap;
import java.util.Map;

/**
 * 请求结果集
 */
public class ResultMap {

    /**
     *  状态码
     */
    private String code;

    /**
     * 提示消息
     */
    private String message;

    /**
     * 数据信息
     */
    private Object data;


    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    /**
     * These repeat CAPBusinessConstant.FAILED_CODE and SUCCESS_CODE by value; the factories read
     * only these copies.
     */
    private static final String CODE_FAILED = "5000";
    private static final String CODE_SUCCESS = "1000";

    /**
     * 返回失败结果集，无参
     * @return
     */
    public static Map<String, Object> failed(){
        // Trace: failed() calls failed("failed"), which calls failed("5000", "failed"), which
        // calls the three-argument form with null data.
        return failed("failed");
    }


    /**
     * 返回失败结果集，传递message信息
     * @param message
     * @return
     */
    public static Map<String, Object> failed(String message) {
        return failed(CODE_FAILED, message);
    }


    /**
     * 返回失败结果集，传递data对象和message信息
     * @param message
     * @param data
     * @return
     */
    public static Map<String, Object> failed(String message,Object data){
        // Java picks the most specific overload, so failed("x", "y") with two String arguments
        // binds to failed(code, message), not to this method. Pass data typed as Object to reach
        // this one.
        return failed(CODE_FAILED, message, data);
    }

    /**
     * 返回失败结果集，传递code码，message信息
     * @param code
     * @param message
     * @return
     */
    public static Map<String, Object> failed(String code, String message){
        return failed(code,message,null);
    }

    /**
     * 返回失败结果集，传递code码，message信息，data对象
     * @param code
     * @param message
     * @param data
     * @return
     */
    public static Map<String, Object> failed(String code, String message, Object data){
        // Each call returns a new map. The data key is always present and holds null when no data
        // was given.
        Map<String,Object> failedResultMap = new HashMap<>();
        failedResultMap.put("code",code);
        failedResultMap.put("data",data);
        failedResultMap.put("message",message);
        return failedResultMap;
    }

    /**
     * 返回成功结果集，传递data对象
     * @param data
     * @return
     */
    public static Map<String, Object> success(Object data){
        // Uses "success" as the message and always sets code 1000.
        return success(data,"success");
    }

    /**
     * 返回成功结果集，传递data对象，message信息
     * @param data
     * @param message
     * @return
     */
    public static Map<String, Object> success(Object data,String message){
        Map<String,Object> successResultMap = new HashMap<>();
        successResultMap.put("code",CODE_SUCCESS);
        successResultMap.put("data",data);
        successResultMap.put("message",message);
        return successResultMap;
    }

    @Override
    public String toString() {
        // data is quoted even when it is null, giving data='null'.
        return "ResultMap{" +
                "code='" + code + '\'' +
                ", message='" + message + '\'' +
                ", data='" + data + '\'' +
                '}';
    }
}
