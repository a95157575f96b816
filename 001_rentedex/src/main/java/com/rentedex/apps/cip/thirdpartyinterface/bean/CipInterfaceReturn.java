/*
 * Holds the outcome of one interface call. It records whether the call was made and whether it
 * succeeded, along with the request method, address and token, the error message, code and stack
 * detail, the input and output parameter maps, the raw returned text, a semantic object and a map
 * from Long keys to file strings. A new instance starts out as called and successful, with empty
 * output and event-file maps. Callers therefore mark a failure by setting isSuccess to false and
 * filling the error fields. Error detail is turned into text at the moment it is set.
 */
package com.rentedex.apps.cip.thirdpartyinterface.bean;

import com.rentedex.apps.cip.thirdpartyinterface.po.CipInterfaceSemantic;

import java.util.HashMap;
import java.util.Map;

/**
 * 封装接口调用完成后需要返回的数据
 *
 */
public class CipInterfaceReturn {

    /**
     * 是否调用
     */
    private Boolean isCall;
    /**
     * 是否成功
     */
    private Boolean isSuccess;
    /**
     * 接口请求方式
     */
    private String requestMethod;
    /**
     * 接口地址
     */
    private String interfaceUrl;
    /**
     * 接口令牌
     */
    private String token;
    /**
     * 错误信息
     */
    private String errorMsg;

    /*
     * 错误码
     */
    private String errorCode;

    /*
     * 错误详情
     */
    private Object errorDatail;

    /**
     * 请求入参
     */
    private Map<String, Object> inParams;
    /**
     * 请求返回出参
     */
    private Map<String, Object> outParams = new HashMap<>();

    /**
     * 返回串
     */
    private String returnString;

    /**
     * 语义对象
     */
    private CipInterfaceSemantic semantic;

    /**
     * Starts as an empty map, like outParams, so the getter returns null only if the setter was
     * given null; inParams has no such default and stays null until set.
     */
    private Map<Long, String> eventFileMap = new HashMap<>();

    /**
     * Both flags default to true, so a result that nobody updates reads as a successful call.
     */
    public CipInterfaceReturn() {
        isCall = true;
        isSuccess = true;
    }

    public Boolean getIsSuccess() {
        return isSuccess;
    }

    public void setIsSuccess(Boolean isSuccess) {
        this.isSuccess = isSuccess;
    }

    public String getInterfaceUrl() {
        return interfaceUrl;
    }

    public void setInterfaceUrl(String interfaceUrl) {
        this.interfaceUrl = interfaceUrl;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    /**
     * Accepts any object and stores its toString() text, keeping null as null; when the argument's
     * static type is String, Java picks the more specific String overload below instead.
     */
    public void setErrorMsg(Object errorMsg) {
        this.errorMsg = errorMsg == null ? null : errorMsg.toString();
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public Map<String, Object> getInParams() {
        return inParams;
    }

    public void setInParams(Map<String, Object> inParams) {
        this.inParams = inParams;
    }

    public Map<String, Object> getOutParams() {
        return outParams;
    }

    public void setOutParams(Map<String, Object> outParams) {
        this.outParams = outParams;
    }

    public Boolean getIsCall() {
        return isCall;
    }

    public void setIsCall(Boolean isCall) {
        this.isCall = isCall;
    }

    public String getRequestMethod() {
        return requestMethod;
    }

    public void setRequestMethod(String requestMethod) {
        this.requestMethod = requestMethod;
    }

    public String getReturnString() {
        return returnString;
    }

    public void setReturnString(String returnString) {
        this.returnString = returnString;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public CipInterfaceSemantic getSemantic() {
        return semantic;
    }

    public void setSemantic(CipInterfaceSemantic semantic) {
        this.semantic = semantic;
    }

    /**
     * 事件绑定 对应文件
     */
    public Map<Long, String> getEventFileMap() {
        return eventFileMap;
    }

    public void setEventFileMap(Map<Long, String> eventFileMap) {
        this.eventFileMap = eventFileMap;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    @Override
    public String toString() {
        // Includes only the call flags, request details, token, error message, parameter maps and
        // return string; errorCode, errorDatail, semantic and eventFileMap are left out.
        return "CipInterfaceReturn [isCall=" + isCall + ", isSuccess=" + isSuccess + ", requestMethod=" + requestMethod
                + ", interfaceUrl=" + interfaceUrl + ", token=" + token + ", errorMsg=" + errorMsg + ", inParams="
                + inParams + ", outParams=" + outParams + ", returnString=" + returnString + "]";
    }

    /*
     * 错误异常详情
     */
    public Object getErrorDatail() {
        return errorDatail;
    }

    public void setErrorDatail(Object errorDatail) {
        // The value is converted to a String before it is stored, so getErrorDatail returns that
        // String or null even though both are typed Object.
        this.errorDatail = errorDatail == null ? null : getStackMsg(errorDatail);
    }

    /**
     * 异常详情信息转换为字符串
     *
     * @param errorDatail 堆栈元素数组
     * @return 每行一个堆栈元素的字符串
     */
    private static String getStackMsg(Object errorDatail) {
        StringBuilder sb = new StringBuilder();
        // The argument must be a StackTraceElement array; any other non-null object makes this
        // cast throw ClassCastException out of setErrorDatail.
        StackTraceElement[] stackArray = (StackTraceElement[]) errorDatail;
        for (int i = 0; i < stackArray.length; i++) {
            StackTraceElement element = stackArray[i];
            // Every element, including the last, is followed by a newline, so a two-element trace
            // a, b becomes "a\nb\n".
            sb.append(element.toString() + "\n");
        }
        return sb.toString();
    }
}
