package com.rentedex.apps.videoconference.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 发送XML消息到视频会议服务器并取回其应答
 */
public class SendXMLToRedFir {

	private static final Log log = LogFactory.getLog(SendXMLToRedFir.class);

	/**
	 * Posts the XML (UTF-8) to the url within VideoConferenceConfig.VIDEO_TIMEOUT ms and returns
	 * the reply's text; "" where the server can't be reached or answers with an error status.
	 */
	public static String send(String url, String xml) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(VideoConferenceConfig.VIDEO_TIMEOUT);
			connection.setReadTimeout(VideoConferenceConfig.VIDEO_TIMEOUT);
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "text/xml; charset=UTF-8");
			OutputStream out = connection.getOutputStream();
			out.write(xml.getBytes("UTF-8"));
			out.close();
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				log.error("视频会议服务器应答状态：" + connection.getResponseCode());
				return "";
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1;) {
				reply.write(buffer, 0, n);
			}
			in.close();
			return reply.toString("UTF-8");
		} catch (Exception e) {
			log.error("发送XML到视频会议服务器出错：" + e);
			return "";
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
