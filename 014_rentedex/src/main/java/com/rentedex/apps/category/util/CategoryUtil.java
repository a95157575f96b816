/*
 * Builds a key from app type and domain id: 2 and 5 give "2_5".
 */
package com.rentedex.apps.category.util;

public class CategoryUtil {
	public static String getKeyOfAppTypeAndDomain(int appType, Long domainId ) {
		return new StringBuilder(String.valueOf(appType)).append("_").append(domainId).toString();
	}
}
