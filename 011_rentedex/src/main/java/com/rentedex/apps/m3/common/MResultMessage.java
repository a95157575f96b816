package com.rentedex.apps.m3.common;

import java.io.Serializable;

/**
 * The outcome of a settings operation: whether it succeeded, and the message to show. An operation succeeds unless it
 * says otherwise (the m1 services set only their failures).
 */
public class MResultMessage implements Serializable {

    private static final long serialVersionUID = 1L;

    private boolean success = true;
    private String message;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
