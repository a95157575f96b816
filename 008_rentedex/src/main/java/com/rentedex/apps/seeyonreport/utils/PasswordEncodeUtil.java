package com.rentedex.apps.seeyonreport.utils;

import org.apache.commons.codec.digest.DigestUtils;

/**
 * The form in which a report administrator's password is stored, and handed to the report server in the
 * administrators' view: its SHA-256 digest as hex text. No password stays no password.
 */
public final class PasswordEncodeUtil {

	private PasswordEncodeUtil() {
	}

	public static String encode(String password) {
		return password == null ? null : DigestUtils.sha256Hex(password);
	}
}
