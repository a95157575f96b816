package com.rentedex.apps.elearning.util;

import com.rentedex.apps.elearning.constants.Constants;
import com.rentedex.ctp.util.json.JSONUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 调用魔学院接口:get的参数在地址上,post的参数以JSON提交;除获取token外都带上access_token。
 * 返回应答文本,调用失败返回null
 */
public class HttpUtil {
	private static final Log log = LogFactory.getLog(HttpUtil.class);

	public static String get(String url, Map params) {
		return call("GET", url, params, null);
	}

	public static String post(String url, Map params) {
		return call("POST", url, new HashMap(), JSONUtil.toJSONString(params));
	}

	@SuppressWarnings("unchecked")
	private static String call(String method, String url, Map params, String body) {
		HttpURLConnection conn = null;
		try {
			Map query = new HashMap(params);
			if (!url.equals(Constants.URL_ACCESS_TOKEN)) {
				query.put("access_token", TokenUtil.getInstence().getToken());
			}
			StringBuilder address = new StringBuilder(url);
			char separator = url.contains("?") ? '&' : '?';
			for (Object key : query.keySet()) {
				Object value = query.get(key);
				address.append(separator).append(key).append('=').append(URLEncoder.encode(String.valueOf(value), "UTF-8"));
				separator = '&';
			}
			conn = (HttpURLConnection) new URL(address.toString()).openConnection();
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(10000);
			conn.setRequestMethod(method);
			if (body != null) {
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
				try (OutputStream out = conn.getOutputStream()) {
					out.write(body.getBytes(StandardCharsets.UTF_8));
				}
			}
			ByteArrayOutputStream answer = new ByteArrayOutputStream();
			try (InputStream in = conn.getInputStream()) {
				byte[] buffer = new byte[4096];
				for (int n; (n = in.read(buffer)) > 0;) {
					answer.write(buffer, 0, n);
				}
			}
			return new String(answer.toByteArray(), StandardCharsets.UTF_8);
		} catch (Exception e) {
			log.error("##Elearning集成:请求" + url + "失败: " + e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
