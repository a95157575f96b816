package com.rentedex.apps.videoconference.ws;

import com.rentedex.apps.videoconference.util.SendXMLToRedFir;

import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * One meeting request to the conference server named by the webBaseUrl entry: the account
 * (userName, password) in the header, the named map entries in the body.
 */
public abstract class InfoWareMeetingRequest {

	private static final Log log = LogFactory.getLog(InfoWareMeetingRequest.class);

	/**
	 * The server's reply; "" where the map is null or the request fails.
	 */
	protected String send(String action, Map videoParamMap, String... fields) {
		String result = "";
		if (videoParamMap != null) {
			try {
				StringBuffer sb = new StringBuffer("<?xml version='1.0' encoding='UTF-8'?>");
				sb.append("<Message><header>");
				sb.append("<action>").append(action).append("</action>");
				sb.append("<service>meeting</service>");
				sb.append("<type>xml</type>");
				field(sb, "userName", videoParamMap);
				field(sb, "password", videoParamMap);
				sb.append("</header><body>");
				for (String name : fields) {
					field(sb, name, videoParamMap);
				}
				sb.append("</body></Message>");
				result = SendXMLToRedFir.send((String) videoParamMap.get("webBaseUrl") + "/integration/xml", sb.toString());
			} catch (Exception e) {
				log.error("视频会议" + action + "出现错误：" + e);
			}
		}
		return result;
	}

	/**
	 * The map entry as a CDATA element, empty where it is missing; any ]]> in it is split so that
	 * it can't close the section early.
	 */
	private static void field(StringBuffer sb, String name, Map videoParamMap) {
		Object value = videoParamMap.get(name);
		sb.append('<').append(name).append("><![CDATA[");
		sb.append(value == null ? "" : ((String) value).replace("]]>", "]]]]><![CDATA[>"));
		sb.append("]]></").append(name).append('>');
	}
}
