// Stand-in for the host platform's exception of a refused sign-in.
package com.rentedex.ctp.login;

public class LoginAuthenticationException extends Exception {

    private static final long serialVersionUID = 1L;

    public LoginAuthenticationException(String message) {
        super(message);
    }

    public LoginAuthenticationException(com.rentedex.ctp.common.constants.LoginResult result) {
        super(String.valueOf(result));
    }
}
