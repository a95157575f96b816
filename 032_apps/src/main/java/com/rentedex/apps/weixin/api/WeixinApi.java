/*
 * Declares one authentication call that takes the servlet request and response, and returns a
 * string array or throws a login exception.
 */
package com.rentedex.apps.weixin.api;

import com.rentedex.ctp.login.LoginAuthenticationException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public interface WeixinApi {

    String[] authenticate(HttpServletRequest req, HttpServletResponse resp) throws LoginAuthenticationException;
}
