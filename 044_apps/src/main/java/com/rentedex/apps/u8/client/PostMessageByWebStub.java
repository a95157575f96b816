package com.rentedex.apps.u8.client;

import com.rentedex.ctp.common.AppContext;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.commons.lang.StringEscapeUtils;
import org.w3c.dom.NodeList;

/**
 * Client of the U8 message centre's web service (OAPostMessageService): posts a SOAP 1.1 request in
 * the namespace and with the actions of {@link PostMessageByWebSoap}. The service's address is the
 * setting u8.message.service.url.
 */
public class PostMessageByWebStub {

	private static final String NS = "http://tempuri.org/";

	private final String endpoint;

	public PostMessageByWebStub() {
		this(AppContext.getSystemProperty("u8.message.service.url"));
	}

	public PostMessageByWebStub(String endpoint) {
		this.endpoint = endpoint;
	}

	public static class PostMessage extends com.rentedex.apps.u8.client.PostMessage {
	}

	public static class PostMessageResponse extends com.rentedex.apps.u8.client.PostMessageResponse {
	}

	public static class GetHeaderResponse extends com.rentedex.apps.u8.client.GetHeaderResponse {
	}

	public static class GetMessageResponse extends com.rentedex.apps.u8.client.GetMessageResponse {
	}

	/**
	 * Posts one message to the message centre; the result is empty when it was taken, else the
	 * centre's error text.
	 */
	public PostMessageResponse PostMessage(PostMessage post) throws Exception {
		StringBuilder body = new StringBuilder("<PostMessage xmlns=\"" + NS + "\">");
		body.append("<typeid>").append(post.getTypeid()).append("</typeid>");
		body.append(element("header", post.getHeader()));
		body.append(element("message", post.getMessage()));
		body.append(element("logininfo", post.getLogininfo()));
		body.append("</PostMessage>");
		PostMessageResponse response = new PostMessageResponse();
		response.setPostMessageResult(call("PostMessage", body.toString(), "PostMessageResult"));
		return response;
	}

	private static String element(String name, String value) {
		return value == null ? "" : "<" + name + ">" + StringEscapeUtils.escapeXml(value) + "</" + name + ">";
	}

	private String call(String operation, String body, String resultElement) throws Exception {
		String envelope = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
				+ "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>" + body
				+ "</soap:Body></soap:Envelope>";
		HttpURLConnection conn = (HttpURLConnection) new URL(endpoint).openConnection();
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
		conn.setRequestProperty("SOAPAction", "\"" + NS + operation + "\"");
		OutputStream out = conn.getOutputStream();
		out.write(envelope.getBytes("UTF-8"));
		out.close();
		int status = conn.getResponseCode();
		InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		for (int n; in != null && (n = in.read(b)) != -1;) {
			buf.write(b, 0, n);
		}
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		f.setNamespaceAware(true);
		f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		org.w3c.dom.Document doc = f.newDocumentBuilder().parse(new ByteArrayInputStream(buf.toByteArray()));
		NodeList fault = doc.getElementsByTagNameNS("*", "faultstring");
		if (fault.getLength() > 0) {
			throw new Exception(fault.item(0).getTextContent());
		}
		NodeList result = doc.getElementsByTagNameNS(NS, resultElement);
		return result.getLength() == 0 ? null : result.item(0).getTextContent();
	}
}
