// Stand-in for the host platform's older business exception.
package com.rentedex.v3x.common.exceptions;

public class BusinessException extends Exception {

    private static final long serialVersionUID = 1L;

    public BusinessException() {
        super();
    }

    public BusinessException(String message) {
        super(message);
    }
}
