package com.rentedex.apps.weixin.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Signs a page for the JS-SDK: the SHA-1 of jsapi_ticket, noncestr, timestamp (seconds) and url, in that order, as the
 * protocol asks.
 */
public class JsApiTicketUtil {

	/**
	 * @return url, nonceStr, timestamp and signature
	 */
	public static Map<String, String> sign(String jsapiTicket, String url) {
		String nonceStr = UUID.randomUUID().toString().replace("-", "");
		String timestamp = Long.toString(System.currentTimeMillis() / 1000);
		Map<String, String> ret = new LinkedHashMap<String, String>();
		ret.put("url", url);
		ret.put("nonceStr", nonceStr);
		ret.put("timestamp", timestamp);
		ret.put("signature", signature(jsapiTicket, nonceStr, timestamp, url));
		return ret;
	}

	static String signature(String jsapiTicket, String nonceStr, String timestamp, String url) {
		String text = "jsapi_ticket=" + jsapiTicket + "&noncestr=" + nonceStr + "&timestamp=" + timestamp + "&url=" + url;
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8))) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

}
