// Stand-in for the host platform's sign-in interceptor: the sign-in asks it before (preHandle) and after
// (afterComplete) it signs a user in; a result other than OK stops the sign-in.
package com.rentedex.ctp.login;

import com.rentedex.ctp.common.constants.LoginResult;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public abstract class AbstractLoginInterceptor {

    public LoginResult preHandle(HttpServletRequest request, HttpServletResponse response) {
        return LoginResult.OK;
    }

    public LoginResult afterComplete(HttpServletRequest request, HttpServletResponse response) {
        return LoginResult.OK;
    }
}
