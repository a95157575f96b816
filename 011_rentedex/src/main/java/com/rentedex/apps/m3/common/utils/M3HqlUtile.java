package com.rentedex.apps.m3.common.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Builds the HQL condition "field in (...)" for a list of values of any length: the values go in
 * named parameters of at most 1000 each (paramName0, paramName1, ...), joined with "or".
 */
public final class M3HqlUtile {

	private static final int MAX_IN = 1000;

	private M3HqlUtile() {
	}

	/**
	 * Appends the condition for the values from index on to hql and their parameters to params,
	 * and returns the whole condition in parentheses; no values give "".
	 */
	public static String getHqlByRecursion(List<?> values, String paramName, String field, StringBuilder hql,
			Map<String, Object> params, int index) {
		int from = index * MAX_IN;
		if (values == null || from >= values.size()) {
			return hql.length() == 0 ? "" : "(" + hql + ")";
		}
		List<Object> part = new ArrayList<Object>(values.subList(from, Math.min(values.size(), from + MAX_IN)));
		if (hql.length() > 0) {
			hql.append(" or ");
		}
		hql.append(field).append(" in (:").append(paramName).append(index).append(")");
		params.put(paramName + index, part);
		return getHqlByRecursion(values, paramName, field, hql, params, index + 1);
	}
}
