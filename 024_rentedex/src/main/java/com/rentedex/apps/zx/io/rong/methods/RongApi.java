package com.rentedex.apps.zx.io.rong.methods;

import com.rentedex.apps.zx.io.rong.util.GsonUtil;
import com.rentedex.apps.zx.io.rong.util.HostType;
import com.rentedex.apps.zx.io.rong.util.HttpUtil;

import java.net.HttpURLConnection;
import java.net.URLEncoder;

/**
 * The common part of the service's methods: its key, secret and address, a form body, a signed
 * POST and its JSON answer read as the result type.
 */
abstract class RongApi {

	private static final String UTF8 = "UTF-8";

	protected final String appKey;

	protected final String appSecret;

	protected final HostType host;

	RongApi(String appKey, String appSecret, HostType host) {
		this.appKey = appKey;
		this.appSecret = appSecret;
		this.host = host;
	}

	/** A form body of name/value pairs; null values are left out, arrays give one pair a value. */
	protected static String form(Object... nameValues) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i + 1 < nameValues.length; i += 2) {
			Object value = nameValues[i + 1];
			Object[] values = value instanceof Object[] ? (Object[]) value : new Object[] { value };
			for (Object v : values) {
				if (v == null) {
					continue;
				}
				sb.append('&').append(nameValues[i]).append('=').append(URLEncoder.encode(v.toString(), UTF8));
			}
		}
		return sb.length() > 0 ? sb.substring(1) : "";
	}

	protected <T> T post(String uri, String body, Class<T> resultType) throws Exception {
		HttpURLConnection conn = HttpUtil.CreatePostHttpConnection(host, appKey, appSecret, uri);
		HttpUtil.setBodyParameter(body, conn);
		return GsonUtil.fromJson(HttpUtil.returnResult(conn), resultType);
	}

	protected static void required(String name, Object value) {
		if (value == null) {
			throw new IllegalArgumentException("Paramer '" + name + "' is required");
		}
	}
}
