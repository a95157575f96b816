package com.rentedex.apps.formtalk.vo;

/**
 * The answer of an ajax call of the formtalk pages: whether it succeeded, and the error otherwise.
 */
public class ResultJson {
    private boolean success;
    private String msg;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
