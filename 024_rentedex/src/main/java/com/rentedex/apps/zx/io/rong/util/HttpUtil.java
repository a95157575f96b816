package com.rentedex.apps.zx.io.rong.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Random;

import org.apache.commons.codec.digest.DigestUtils;

/**
 * HTTP of the message service's server interface: a signed POST (App-Key, Nonce, Timestamp and
 * Signature = SHA1(appSecret + nonce + timestamp) in the headers), a form body, the JSON answer.
 */
public class HttpUtil {

	private static final String UTF8 = "UTF-8";

	private static final int TIMEOUT = 30000;

	private static final Random RANDOM = new Random();

	public static HttpURLConnection CreatePostHttpConnection(HostType hostType, String appKey, String appSecret,
			String uri) throws IOException {
		return CreatePostHttpConnectionForAgent(hostType, appKey, appSecret, uri, "application/x-www-form-urlencoded");
	}

	public static HttpURLConnection CreatePostHttpConnectionForAgent(HostType hostType, String appKey,
			String appSecret, String uri, String contentType) throws IOException {
		String nonce = String.valueOf(RANDOM.nextInt(1000000));
		String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
		String signature = DigestUtils.sha1Hex(appSecret + nonce + timestamp);
		HttpURLConnection conn = (HttpURLConnection) new URL(hostType.getStrType() + uri).openConnection();
		conn.setUseCaches(false);
		conn.setDoInput(true);
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		conn.setInstanceFollowRedirects(true);
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		conn.setRequestProperty("App-Key", appKey);
		conn.setRequestProperty("Nonce", nonce);
		conn.setRequestProperty("Timestamp", timestamp);
		conn.setRequestProperty("Signature", signature);
		conn.setRequestProperty("Content-Type", contentType);
		return conn;
	}

	public static void setBodyParameter(String body, HttpURLConnection conn) throws IOException {
		OutputStream out = conn.getOutputStream();
		try {
			out.write(body.getBytes(UTF8));
			out.flush();
		} finally {
			out.close();
		}
	}

	/** The answer's body, also of an error status (its JSON holds the code and errorMessage). */
	public static String returnResult(HttpURLConnection conn) throws IOException {
		InputStream in = conn.getResponseCode() >= 400 ? conn.getErrorStream() : conn.getInputStream();
		if (in == null) {
			return "{\"code\":" + conn.getResponseCode() + "}";
		}
		try {
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			int n;
			while ((n = in.read(b)) > 0) {
				buf.write(b, 0, n);
			}
			return new String(buf.toByteArray(), StandardCharsets.UTF_8);
		} finally {
			in.close();
			conn.disconnect();
		}
	}
}
