package com.rentedex.apps.info.util;

import java.util.Comparator;
import java.util.Map;

/**
 * 按Map的值升序比较两个键值对(值为数量或文字)
 */
@SuppressWarnings({ "rawtypes", "unchecked" })
public class InfoMapValueComparator implements Comparator<Map.Entry> {

	@Override
	public int compare(Map.Entry o1, Map.Entry o2) {
		return ((Comparable) o1.getValue()).compareTo(o2.getValue());
	}
}
