/*
 * Declares one check that validates a request's CA credential at login, returning strings or
 * failing with LoginAuthenticationException.
 */
package com.rentedex.v3x.plugin.ca;

import com.rentedex.ctp.login.LoginAuthenticationException;

import javax.servlet.http.HttpServletRequest;

public interface IcaManager {

	/**
	* 校验CA合法性
	*/
	public String[] validateCA(HttpServletRequest req) throws LoginAuthenticationException;
}
