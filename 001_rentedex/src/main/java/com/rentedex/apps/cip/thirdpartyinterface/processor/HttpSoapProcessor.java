package com.rentedex.apps.cip.thirdpartyinterface.processor;

import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.log.CtpLogFactory;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.commons.logging.Log;

/**
 * 以报文为请求体发送 HTTP 请求（WebService 的 SOAP 报文，或 JSON、XML 报文）。
 */
public class HttpSoapProcessor {
	private static Log log = CtpLogFactory.getLog(HttpSoapProcessor.class);
	private String requestMethod = "POST";
	private String contentCharset = "UTF-8";
	private String contentType = "text/xml";
	private String acceptType = "0";

	public HttpSoapProcessor(String requestMethod, String contentCharset, String contentType, String acceptType) {
		this.requestMethod = requestMethod;
		this.contentCharset = contentCharset;
		this.contentType = contentType;
		this.acceptType = acceptType;
	}

	/**
	 * 发送报文，返回应答体。soapVersion 为 SOAP 1.2 时内容类型为 application/soap+xml。
	 */
	public String sendSoapXmlRequest(String content, String url, String soapVersion) throws BusinessException {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			conn.setRequestMethod(requestMethod.toUpperCase());
			String type = soapVersion != null && soapVersion.contains("1.2") ? "application/soap+xml" : contentType;
			conn.setRequestProperty("Content-Type", type + "; charset=" + contentCharset);
			conn.setRequestProperty("Accept-Charset", contentCharset);
			if (acceptType != null && !"0".equals(acceptType)) {
				conn.setRequestProperty("Accept", acceptType);
			}
			conn.setDoOutput(true);
			OutputStream out = conn.getOutputStream();
			out.write(content.getBytes(contentCharset));
			out.close();
			int state = conn.getResponseCode();
			InputStream in = state < 400 ? conn.getInputStream() : conn.getErrorStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			if (in != null) {
				byte[] b = new byte[4096];
				int len;
				while ((len = in.read(b)) != -1) {
					body.write(b, 0, len);
				}
				in.close();
			}
			// A SOAP fault comes back with status 500 and is handed on as the answer.
			if (state < 400 || (state == 500 && body.size() > 0)) {
				return new String(body.toByteArray(), contentCharset);
			}
			throw new BusinessException("\u53d1\u9001Http\u8bf7\u6c42\u9519\u8bef:" + state + "  " + url);
		} catch (BusinessException e) {
			throw e;
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			throw new BusinessException("\u53d1\u9001Http\u8bf7\u6c42\u9519\u8bef");
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
