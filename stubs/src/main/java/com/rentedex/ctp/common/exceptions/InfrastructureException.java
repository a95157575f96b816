// Stand-in for the host platform's unchecked exception of its data layer.
package com.rentedex.ctp.common.exceptions;

public class InfrastructureException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public InfrastructureException(String message, Throwable cause) {
        super(message, cause);
    }
}
