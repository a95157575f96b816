/*
 * Keeps one process-wide secret, taken from the "key" entry of a map. checkRequest returns true
 * only when that secret is set and the request's secretKey parameter equals it exactly.
 */
package com.rentedex.apps.m3.authorization.util;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

public class RentedexVSMUtils {

	private static String secretKey = null;
	
	public static String getSecretKey() {
		return secretKey;
	}

	public static void setSecretKey(Map<String, String> data) {
		String key = data.get("key");
		secretKey = key;
	}
	
	public static boolean checkRequest(HttpServletRequest request) {
		String secretKey = request.getParameter("secretKey");
		boolean result = false;
		if(getSecretKey() != null ) {
			if(getSecretKey().equals(secretKey)) {
				result =true;
			}
		}
		return result;
	}
}
