package com.rentedex.apps.econtract.vo;

import com.rentedex.ctp.util.json.JSONUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The answer of the e-contract platform to one call: whether it succeeded, its code and message, and its data
 * (a map, a list or a plain value), which the callers read as the response type of the call.
 */
public class BaseEcontractParamResponse {

    private boolean success;
    private String code;
    private String msg;
    private String fddMsg;
    private String downLoadPath;
    private Object data;

    public BaseEcontractParamResponse() {
    }

    public BaseEcontractParamResponse(boolean success, String code, String msg, Object data) {
        this.success = success;
        this.code = code;
        this.msg = msg;
        this.fddMsg = msg;
        this.data = data;
    }

    /** The data read as one object of this type (null where there is none). */
    public <T> T toSubObject(Class<T> type) {
        if (data == null) {
            return null;
        }
        if (type.isInstance(data)) {
            return type.cast(data);
        }
        return JSONUtil.parseJSONString(data instanceof String ? (String) data : JSONUtil.toJSONString(data), type);
    }

    /** The data read as a list of objects of this type (a map's "list"; empty where there is none). */
    public <T> List<T> toSubArray(Class<T> type) {
        List<T> list = new ArrayList<T>();
        Object items = data instanceof Map ? ((Map<?, ?>) data).get("list") : data;
        if (items instanceof List) {
            for (Object o : (List<?>) items) {
                list.add(type.isInstance(o) ? type.cast(o) : JSONUtil.parseJSONString(JSONUtil.toJSONString(o), type));
            }
        }
        return list;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getFddMsg() {
        return fddMsg;
    }

    public void setFddMsg(String fddMsg) {
        this.fddMsg = fddMsg;
    }

    public String getDownLoadPath() {
        return downLoadPath;
    }

    public void setDownLoadPath(String downLoadPath) {
        this.downLoadPath = downLoadPath;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
