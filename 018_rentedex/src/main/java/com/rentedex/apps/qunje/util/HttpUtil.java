package com.rentedex.apps.qunje.util;

import com.rentedex.ctp.util.json.JSONUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * HttpUtil
 * 调用群杰接口：参数以JSON提交，返回应答文本
 */
public class HttpUtil {
	private static final Log log = LogFactory.getLog(HttpUtil.class);

	/** The text returned, instead of an exception, when the service can't be reached. */
	public static final String NETWORK_ERROR = "网络异常,数据不能提交!";

	/**
	 * Posts the parameters (none when null) as JSON and returns the answer's body, or NETWORK_ERROR.
	 */
	public static String post(String url, Map params) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(30000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
			try (OutputStream out = conn.getOutputStream()) {
				if (params != null) {
					out.write(JSONUtil.toJSONString(params).getBytes(StandardCharsets.UTF_8));
				}
			}
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			try (InputStream in = conn.getInputStream()) {
				byte[] buffer = new byte[4096];
				for (int n; (n = in.read(buffer)) > 0;) {
					body.write(buffer, 0, n);
				}
			}
			return new String(body.toByteArray(), StandardCharsets.UTF_8);
		} catch (Exception e) {
			log.error("群杰印章设备集成:请求" + url + "失败", e);
			return NETWORK_ERROR;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
