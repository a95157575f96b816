package com.rentedex.apps.orgsync.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Posts an XML document to an ERP's HTTP service and answers the reply's text.
 */
public class HTTPSoapUtil {

	public static String sendHTTPXML(String requestURL, String xml) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(requestURL).openConnection();
		connection.setRequestMethod("POST");
		connection.setDoOutput(true);
		connection.setUseCaches(false);
		connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
		byte[] body = xml.getBytes("UTF-8");
		connection.setRequestProperty("Content-Length", Integer.toString(body.length));
		try (OutputStream out = connection.getOutputStream()) {
			out.write(body);
		}
		try (InputStream in = connection.getInputStream()) {
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
				reply.write(buffer, 0, n);
			}
			return reply.toString("UTF-8");
		} finally {
			connection.disconnect();
		}
	}
}
