// Stand-in for the host platform's exception of its document services.
package com.rentedex.v3x.services;

public class ServiceException extends Exception {

    private static final long serialVersionUID = 1L;

    public ServiceException(String message) {
        super(message);
    }
}
