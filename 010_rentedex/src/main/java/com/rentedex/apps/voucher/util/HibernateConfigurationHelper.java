package com.rentedex.apps.voucher.util;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;

/**
 * Finds the property of a mapped class that a table column holds: the columns are named like the
 * properties, in lower case with '_' between the words (subject_code holds subjectCode).
 */
public final class HibernateConfigurationHelper {

	private HibernateConfigurationHelper() {
	}

	/** The property of type that column holds, null where it has none. */
	public static String getPropertyName(Class<?> type, String column) {
		if (column == null) {
			return null;
		}
		String wanted = column.replace("_", "");
		try {
			BeanInfo info = Introspector.getBeanInfo(type, Object.class);
			for (PropertyDescriptor p : info.getPropertyDescriptors()) {
				if (p.getName().equalsIgnoreCase(wanted)) {
					return p.getName();
				}
			}
		} catch (IntrospectionException e) {
			return null;
		}
		return null;
	}
}
