package com.rentedex.apps.xiaoz.yunlian.vo;

import java.io.Serializable;

/**
 * Why an app's keys could not be had from the cloud: the code the cloud (or the call) gave, and the
 * message to show.
 */
public class BaiduAppError implements Serializable {
    private String code;
    private String message;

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
}
