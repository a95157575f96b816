package com.rentedex.apps.uc.client;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.xml.namespace.QName;

import org.apache.axiom.om.OMAbstractFactory;
import org.apache.axiom.om.OMElement;
import org.apache.axiom.om.OMXMLBuilderFactory;
import org.apache.axiom.soap.SOAPBody;
import org.apache.axiom.soap.SOAPEnvelope;
import org.apache.axiom.soap.SOAPFactory;
import org.apache.axis2.AxisFault;
import org.apache.axis2.databinding.utils.BeanUtil;

/**
 * Client of UC's configuration web service (SOAP 1.1, RPC style): the operation element of the service's namespace
 * carries the arguments (Axis2's bean serialisation), the answer is the operation's response element.
 */
public class UcAxis2Client {

	private final String url;

	/** @param url UC's configuration service address, http://host:port */
	public UcAxis2Client(String url) {
		this.url = url;
	}

	/** An operation without named parameters (arguments go as arg0, arg1, ...). */
	public OMElement invokeForElement(String service, String operation, String namespace, Object[] args)
			throws AxisFault {
		return invoke_ext(service, operation, namespace, null, args);
	}

	/** An operation whose arguments go under the parameter name paramName; returns the response element. */
	public OMElement invoke_ext(String service, String operation, String namespace, String paramName, Object[] args)
			throws AxisFault {
		OMElement payload = BeanUtil.getOMElement(new QName(namespace, operation, "ns"), args,
				paramName == null ? null : new QName(paramName), false, null);
		SOAPFactory factory = OMAbstractFactory.getSOAP11Factory();
		SOAPEnvelope request = factory.getDefaultEnvelope();
		request.getBody().addChild(payload);
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url + "/services/" + service).openConnection();
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(30000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "text/xml; charset=UTF-8");
			conn.setRequestProperty("SOAPAction", "\"" + namespace + "#" + operation + "\"");
			OutputStream out = conn.getOutputStream();
			request.serialize(out);
			out.close();
			int code = conn.getResponseCode();
			InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
			if (in == null) {
				throw new AxisFault("HTTP " + code + " from " + url);
			}
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0;) {
				bytes.write(buf, 0, n);
			}
			in.close();
			SOAPBody body = OMXMLBuilderFactory.createSOAPModelBuilder(new ByteArrayInputStream(bytes.toByteArray()),
					"UTF-8").getSOAPEnvelope().getBody();
			if (body.hasFault()) {
				throw new AxisFault(body.getFault().getReason().getText());
			}
			OMElement result = body.getFirstElement();
			if (result != null) {
				result.build();
			}
			return result;
		} catch (AxisFault e) {
			throw e;
		} catch (Exception e) {
			throw AxisFault.makeFault(e);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
