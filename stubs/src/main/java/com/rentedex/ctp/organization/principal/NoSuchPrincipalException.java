// Stand-in for the host platform's exception of an unknown sign-in principal.
package com.rentedex.ctp.organization.principal;

public class NoSuchPrincipalException extends Exception {

    private static final long serialVersionUID = 1L;

    public NoSuchPrincipalException(String message) {
        super(message);
    }
}
