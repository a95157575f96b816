package com.rentedex.apps.m3.common;

import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

/**
 * A request of the mobile client whose parameters can be set (the decoded values of the ones it
 * sent encoded); a parameter set here hides the one of the request.
 */
public class M3HttpServletRequest extends HttpServletRequestWrapper {

	private final Map<String, String[]> parameters = new HashMap<String, String[]>();

	public M3HttpServletRequest(HttpServletRequest request) {
		super(request);
		parameters.putAll(request.getParameterMap());
	}

	public void setParameter(String name, String value) {
		parameters.put(name, new String[] { value });
	}

	@Override
	public String getParameter(String name) {
		String[] values = parameters.get(name);
		return values == null || values.length == 0 ? null : values[0];
	}

	@Override
	public String[] getParameterValues(String name) {
		return parameters.get(name);
	}

	@Override
	public Map<String, String[]> getParameterMap() {
		return Collections.unmodifiableMap(parameters);
	}

	@Override
	public Enumeration<String> getParameterNames() {
		return Collections.enumeration(parameters.keySet());
	}
}
