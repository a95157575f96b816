/*
 * Unchecked exception for group operations that can carry an Integer code next to the message. The
 * code stays null when built with the no-arg or message-only constructor, and can be set later.
 */
package com.rentedex.apps.zx.exception;

/**
 * 〈群操作异常〉
 *
 */
public class ZxGroupException extends RuntimeException{


    private static final long serialVersionUID = 5162710183389028792L;

    private Integer code;

    public ZxGroupException() {
    }

    public ZxGroupException(String message) {
        super(message);
    }

    public ZxGroupException(Integer code) {
        this.code = code;
    }

    public ZxGroupException(String message,Integer code) {
        super(message);
        this.code=code;
    }

    public Integer getCode() {
        return code;
    }

    public void setCode(Integer code) {
        this.code = code;
    }
}
