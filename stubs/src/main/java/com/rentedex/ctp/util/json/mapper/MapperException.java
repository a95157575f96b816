// Stand-in for the host platform's JSON mapper: a value that does not convert to the asked type.
package com.rentedex.ctp.util.json.mapper;

public class MapperException extends Exception {

    private static final long serialVersionUID = 1L;

    public MapperException(String message, Throwable cause) {
        super(message, cause);
    }
}
