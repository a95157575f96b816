package com.rentedex.apps.m3.common;

import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpServletResponseWrapper;

/**
 * The response to a request of the mobile client.
 */
public class M3HttpServletResponse extends HttpServletResponseWrapper {

	public M3HttpServletResponse(HttpServletResponse response) {
		super(response);
	}
}
