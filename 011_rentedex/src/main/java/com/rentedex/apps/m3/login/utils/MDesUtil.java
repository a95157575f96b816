package com.rentedex.apps.m3.login.utils;

import com.rentedex.ctp.common.constants.SystemProperties;
import com.rentedex.ctp.util.Strings;

import www.rentedex.com.utils.DesUtil;

/**
 * The clients send the sign-in name, password and mobile number DES-encoded (Base64) under the
 * key of the setting m3.login.desKey; this turns them back into plain text.
 */
public final class MDesUtil {

	private MDesUtil() {
	}

	/**
	 * A blank value is handed back as it is.
	 */
	public static String decode(String text) {
		if (Strings.isBlank(text)) {
			return text;
		}
		return DesUtil.decode(text, SystemProperties.getInstance().getProperty("m3.login.desKey"));
	}
}
