// Stand-in for the host platform's Result.
package com.rentedex.ctp.common.bo;

public class Result {

    private String msg;

    private boolean success;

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
