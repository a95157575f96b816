/*
 * Sends the parser's output as a UTF-8 XML body in one HTTP POST and returns the response body
 * decoded as UTF-8. The target is the base URL from the SendParameter followed by the fixed path
 * from getURL. Each call creates a new HttpClient. A status other than 200 returns null at once.
 * Any exception is logged, and the call then returns null.
 */
package com.rentedex.apps.cip.adapter.tools.impl;

import com.rentedex.apps.cip.adapter.beans.SendParameter;
import com.rentedex.apps.cip.adapter.tools.MappingParser;
import com.rentedex.apps.cip.adapter.tools.ThirdpartyAdapter;
import com.rentedex.ctp.common.log.CtpLogFactory;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.StringRequestEntity;
import org.apache.commons.httpclient.params.HttpConnectionManagerParams;
import org.apache.commons.logging.Log;

public class GenericAdapter implements ThirdpartyAdapter {

	private static final Log LOG = CtpLogFactory.getLog(GenericAdapter.class);

	@Override
	public String getID() {
		return "genericAdapter";
	}

	@Override
	public String getName() {
		return "NC的交换平台";
	}

	@SuppressWarnings("deprecation")
	@Override
	public String send(MappingParser parse, SendParameter param) {
		String formData = parse.trans(param);
		HttpClient client = new HttpClient();
		PostMethod httpMethod = null;
		HttpConnectionManagerParams ps = client.getHttpConnectionManager().getParams();
		// Both timeouts are in milliseconds: 2 * 60 * 1000 = 120000, which is two minutes for
		// connecting and two minutes for waiting on a read.
		ps.setSoTimeout(2 * 60 * 1000);
		ps.setConnectionTimeout(2 * 60 * 1000);
		try {
			httpMethod = new PostMethod(param.getUrl() + getURL());
			// The request asks the server to close the connection after the response. The finally
			// block releases the connection on every path once the PostMethod has been created,
			// including the early null return for a status other than 200.
			httpMethod.setRequestHeader("Connection", "close");
			httpMethod.setRequestEntity(new StringRequestEntity(formData, "text/xml; charset=utf-8", "utf-8"));

			int s = client.executeMethod(httpMethod);
			if (200 != s) {
				return null;
			}
			InputStream instream = httpMethod.getResponseBodyAsStream();
			java.io.ByteArrayOutputStream outstream = new ByteArrayOutputStream(4 * 1024);

			byte[] buffer = new byte[4 * 1024];
			int len;
			// Copies the body in 4 KB chunks into the in-memory stream. The loop stops as soon as
			// read returns 0 or -1, and the collected bytes are then decoded as UTF-8.
			while ((len = instream.read(buffer)) > 0) {
				outstream.write(buffer, 0, len);
			}
			outstream.close();
			byte[] rawdata = outstream.toByteArray();
			return new String(rawdata, "utf-8");
		} catch (Exception e) {
			LOG.error(e.getMessage(), e);
		} finally {
			if (httpMethod != null) {
				httpMethod.releaseConnection();
			}
		}
		return null;
	}

	@Override
	public String getURL() {
		return "/service/XChangeServlet";
	}

}
