package com.rentedex.apps.didicar.util;

import org.apache.commons.codec.digest.DigestUtils;

/**
 * 请求云端时的签名：MD5摘要，小写十六进制
 */
public class SignKey {

	public static String getMD5(byte[] source) {
		return DigestUtils.md5Hex(source);
	}

}
