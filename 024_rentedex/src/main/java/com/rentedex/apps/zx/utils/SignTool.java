package com.rentedex.apps.zx.utils;

import java.util.Map;
import java.util.TreeMap;

import org.apache.commons.codec.digest.DigestUtils;

/**
 * 签名: the signature of a request to the red-packet service: its parameters sorted by name as
 * name=value joined by '&', the secret key appended, MD5 in upper-case hex.
 */
public final class SignTool {

	private SignTool() {
	}

	public static String getSignStr(String secretKey, Map<String, String> params) {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : new TreeMap<String, String>(params).entrySet()) {
			if (e.getValue() == null || "sign".equals(e.getKey())) {
				continue;
			}
			sb.append(e.getKey()).append('=').append(e.getValue()).append('&');
		}
		sb.append("key=").append(secretKey);
		return DigestUtils.md5Hex(sb.toString()).toUpperCase();
	}
}
