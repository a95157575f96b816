package com.rentedex.apps.econtract.platform.bean;

/** The answer of a platform adapter to a sign task call. */
public class SignTaskResult {

    private boolean success;
    private String code;
    private String msg;
    private Object data;
    private String downLoadPath;

    public SignTaskResult() {
    }

    public SignTaskResult(boolean success, String code, String msg, Object data) {
        this.success = success;
        this.code = code;
        this.msg = msg;
        this.data = data;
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

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public String getDownLoadPath() {
        return downLoadPath;
    }

    public void setDownLoadPath(String downLoadPath) {
        this.downLoadPath = downLoadPath;
    }

    /** The same as the app's common answer of the platform. */
    public com.rentedex.apps.econtract.vo.BaseEcontractParamResponse toBaseEcontractParamResponse() {
        com.rentedex.apps.econtract.vo.BaseEcontractParamResponse rsp = new com.rentedex.apps.econtract.vo.BaseEcontractParamResponse(success, code, msg, data);
        rsp.setDownLoadPath(downLoadPath);
        return rsp;
    }
}
