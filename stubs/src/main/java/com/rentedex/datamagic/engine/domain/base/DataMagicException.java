// Stand-in for the host platform's data magic engine (the form engine's service broker): its failure.
package com.rentedex.datamagic.engine.domain.base;

public class DataMagicException extends Exception {

    private static final long serialVersionUID = 1L;

    public DataMagicException(String message) {
        super(message);
    }
}
