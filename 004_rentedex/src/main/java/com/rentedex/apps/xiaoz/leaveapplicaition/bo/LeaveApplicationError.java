package com.rentedex.apps.xiaoz.leaveapplicaition.bo;

/**
 * Why a leave application could not be sent: 1 handlers must be chosen by hand (the workflow's message), 2
 * the workflow check failed, 3 no fitting template or form, or the send failed.
 */
public class LeaveApplicationError {
    private String type;
    private String message;

    public LeaveApplicationError(String type, String message) {
        this.type = type;
        this.message = message;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
