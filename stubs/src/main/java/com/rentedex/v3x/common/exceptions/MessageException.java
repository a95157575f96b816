// Stand-in for the host platform's exception of the user message service.
package com.rentedex.v3x.common.exceptions;

public class MessageException extends Exception {

    private static final long serialVersionUID = 1L;

    public MessageException(String message) {
        super(message);
    }
}
