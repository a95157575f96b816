package com.rentedex.apps.uc.util;

import java.nio.charset.StandardCharsets;

import org.apache.commons.codec.binary.Base64;

/**
 * The password part of the UC client's sign-on ticket ("login::password") comes Base64-encoded.
 */
public class DecodePassWordUtil {

	/** The password's bytes (UTF-8); an empty array for a null or empty value. */
	public static byte[] decode(String encoded) {
		if (encoded == null || encoded.length() == 0) {
			return new byte[0];
		}
		return Base64.decodeBase64(encoded.getBytes(StandardCharsets.UTF_8));
	}
}
