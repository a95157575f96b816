// Stand-in for the host platform's exception of the id mapper (unchecked here: the mapper stand-in throws none).
package com.rentedex.ctp.common.idmapper;

public class MapperException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public MapperException(String message) {
        super(message);
    }

    public MapperException(String message, Throwable cause) {
        super(message, cause);
    }
}
