package com.rentedex.apps.m1.common.utils;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

import com.rentedex.ctp.common.AppContext;

/**
 * The request of a mobile call, with the parameters that the m1 managers set before they hand it to a screen's
 * controller: a parameter set here hides the one of the same name that the client sent.
 */
public class MHttpServletRequest extends HttpServletRequestWrapper {

	private final Map<String, String[]> parameters = new LinkedHashMap<String, String[]>();

	/** Wraps the request; without one (no mobile call bound to the thread), the request being served. */
	public MHttpServletRequest(HttpServletRequest request) {
		super(request != null ? request : AppContext.getRawRequest());
	}

	public void setParameter(String name, String value) {
		parameters.put(name, value == null ? null : new String[] { value });
	}

	/** Sets every entry as a parameter: String[] values as they are, others as their text. */
	public void setParameterMap(Map<String, ?> map) {
		for (Map.Entry<String, ?> entry : map.entrySet()) {
			Object value = entry.getValue();
			if (value instanceof String[]) {
				parameters.put(entry.getKey(), (String[]) value);
			} else {
				setParameter(entry.getKey(), value == null ? null : String.valueOf(value));
			}
		}
	}

	@Override
	public String getParameter(String name) {
		if (parameters.containsKey(name)) {
			String[] values = parameters.get(name);
			return values == null || values.length == 0 ? null : values[0];
		}
		return super.getParameter(name);
	}

	@Override
	public String[] getParameterValues(String name) {
		return parameters.containsKey(name) ? parameters.get(name) : super.getParameterValues(name);
	}

	@Override
	public Map<String, String[]> getParameterMap() {
		Map<String, String[]> all = new HashMap<String, String[]>(super.getParameterMap());
		all.putAll(parameters);
		return all;
	}

	@Override
	public java.util.Enumeration<String> getParameterNames() {
		return Collections.enumeration(getParameterMap().keySet());
	}
}
