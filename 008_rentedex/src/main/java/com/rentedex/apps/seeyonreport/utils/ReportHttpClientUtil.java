package com.rentedex.apps.seeyonreport.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One request to the report server: opened on an address with a method, given parameters (sent form-encoded,
 * UTF-8) and headers, then sent; the answer's status comes back from send, its body from getResponseBodyAsString.
 */
public class ReportHttpClientUtil {

	private String url;
	private String method;
	private final Map<String, String> parameters = new LinkedHashMap<String, String>();
	private final Map<String, String> headers = new LinkedHashMap<String, String>();
	private HttpURLConnection connection;

	public void open(String url, String method) {
		this.url = url;
		this.method = method;
	}

	public void addParameter(String name, String value) {
		parameters.put(name, value);
	}

	public void setRequestHeader(String name, String value) {
		headers.put(name, value);
	}

	/** Sends the request; returns the answer's HTTP status. */
	public int send() throws IOException {
		StringBuilder form = new StringBuilder();
		for (Map.Entry<String, String> parameter : parameters.entrySet()) {
			if (form.length() > 0) {
				form.append('&');
			}
			form.append(URLEncoder.encode(parameter.getKey(), "UTF-8")).append('=')
					.append(URLEncoder.encode(parameter.getValue() == null ? "" : parameter.getValue(), "UTF-8"));
		}
		boolean post = "POST".equalsIgnoreCase(method);
		connection = (HttpURLConnection) new URL(post || form.length() == 0 ? url : url + "?" + form).openConnection();
		connection.setRequestMethod(method.toUpperCase());
		for (Map.Entry<String, String> header : headers.entrySet()) {
			connection.setRequestProperty(header.getKey(), header.getValue());
		}
		if (post) {
			connection.setDoOutput(true);
			try (OutputStream out = connection.getOutputStream()) {
				out.write(form.toString().getBytes("UTF-8"));
			}
		}
		return connection.getResponseCode();
	}

	/** The body of the answer, read in this character set. */
	public String getResponseBodyAsString(String charset) throws IOException {
		InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		if (in != null) {
			try {
				byte[] buffer = new byte[4096];
				for (int n; (n = in.read(buffer)) > 0;) {
					body.write(buffer, 0, n);
				}
			} finally {
				in.close();
			}
		}
		return new String(body.toByteArray(), charset);
	}

	public void close() {
		if (connection != null) {
			connection.disconnect();
		}
	}
}
