// Stand-in for the data exchange engine (DEE) that the host platform embeds: its failure.
package com.rentedex.v3x.dee;

public class TransformException extends Exception {

    private static final long serialVersionUID = 1L;

    public TransformException(String message) {
        super(message);
    }

    public TransformException(String message, Throwable cause) {
        super(message, cause);
    }

    public TransformException(Throwable cause) {
        super(cause);
    }
}
