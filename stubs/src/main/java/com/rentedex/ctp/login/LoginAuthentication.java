// Stand-in for the host platform's interface of one way to sign in (name and password, mobile number, ...).
package com.rentedex.ctp.login;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public interface LoginAuthentication {

    /** The login name and password of the member the request signs in, or null when it does not sign anyone in this way. */
    String[] authenticate(HttpServletRequest request, HttpServletResponse response) throws LoginAuthenticationException;
}
