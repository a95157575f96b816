/*
 * Builds an updateFixedMeeting XML message from the string entries of the parameter map, wrapping
 * each value in a CDATA section escaped by cdata. It then logs the message with the password
 * fields masked and posts it through SendXMLToRedFir.send to the map's webBaseUrl plus
 * "/integration/xml". The response text is returned. A null map, or any exception while building,
 * logging or sending, yields the empty string instead.
 */
package com.rentedex.apps.videoconference.ws;

import com.rentedex.apps.videoconference.util.SendXMLToRedFir;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;

import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class UpdateInfoWareVideoConferenceManagerImpl implements
		UpdateVideoConferenceManager {
	private static final Log log = LogFactory.getLog(UpdateInfoWareVideoConferenceManagerImpl.class);
	@Override
	public String updateVideoConference(Map videoParamMap) {
		// Stays empty unless send completes, so callers get "" for a null map or a caught failure.
		String result = "";
		if (videoParamMap != null) {
			try {
				// 1、组成XML

				StringBuffer sb = new StringBuffer();

				sb
						.append("<?xml version='1.0' encoding='UTF-8'?>");

				sb.append("<Message><header>");
				sb.append("<action>updateFixedMeeting</action>");

				sb.append("<service>meeting</service>");
				sb.append("<type>xml</type>");
				// Each map value is cast to String, so a non-String entry throws
				// ClassCastException and ends in the catch block. A missing key makes cdata return
				// null, which StringBuffer appends as the text "null".
				sb.append("<userName><![CDATA[").append(
						cdata((String) videoParamMap.get("userName"))).append(
						"]]></userName>");

				sb.append("<password><![CDATA[").append(
						cdata((String) videoParamMap.get("password"))).append(
						"]]></password>");

				sb.append("</header>");

				sb.append("<body>");

				sb.append("<confKey><![CDATA[").append(
						cdata((String) videoParamMap.get("confKey"))).append(
						"]]></confKey>");
				
				sb.append("<subject><![CDATA[").append(
						cdata((String) videoParamMap.get("subject"))).append(
						"]]></subject>");

				sb.append("<startTime><![CDATA[").append(
						cdata((String) videoParamMap.get("startTime"))).append(
						"]]></startTime>");

				sb.append("<endTime><![CDATA[").append(
						cdata((String) videoParamMap.get("endTime"))).append(
						"]]></endTime>");

				sb.append("<timeZoneId><![CDATA[").append(
						cdata((String) videoParamMap.get("timeZoneId"))).append(
				"]]></timeZoneId>");

				sb.append("<attendeeAmount><![CDATA[").append(
						cdata((String) videoParamMap.get("attendeeAmount"))).append(
						"]]></attendeeAmount>");

				sb.append("<hostName><![CDATA[").append(
						cdata((String) videoParamMap.get("hostName"))).append(
						"]]></hostName>");

				sb.append("<creator><![CDATA[").append(
						cdata((String) videoParamMap.get("creator"))).append(
						"]]></creator>");

				sb.append("<openType><![CDATA[").append(
						cdata((String) videoParamMap.get("openType"))).append(
				"]]></openType>");

				sb.append("<passwd><![CDATA[").append(
						cdata((String) videoParamMap.get("passwd"))).append("]]></passwd>");
				
				sb.append("<conferencePattern><![CDATA[").append(
						cdata((String) videoParamMap.get("conferencePattern"))).append(
						"]]></conferencePattern>");

				sb.append("<beforehandTime><![CDATA[").append(
						cdata((String) videoParamMap.get("beforehandTime"))).append(
						"]]></beforehandTime>");

				sb.append("<agenda><![CDATA[").append(
						cdata((String) videoParamMap.get("agenda"))).append("]]></agenda>");

				sb.append("<mailTemplateLocal><![CDATA[").append(
						cdata((String) videoParamMap.get("mailTemplateLocal"))).append(
				"]]></mailTemplateLocal>");
				
				sb.append("<webBaseUrl><![CDATA[").append(
						cdata((String) videoParamMap.get("webBaseUrl"))).append(
						"]]></webBaseUrl>");

				// Exactly one attendee is sent: a fixed creator name with the map's email, an
				// empty phone and systemUser 0.
				sb.append("<attendees><attendee>");
				sb.append("<name><![CDATA[创建者]]></name>");
				sb.append("<email><![CDATA[").append(
						cdata((String) videoParamMap.get("email"))).append(
				"]]></email>");
				sb.append("<phone></phone><systemUser>0</systemUser>");
				sb.append("</attendee></attendees>");

				sb.append("</body>");
				sb.append("</Message>");
				
				User meetingUser = AppContext.getCurrentUser();
				// 日志中屏蔽密码
				String logXml = sb.toString().replaceAll(
						"(?s)<(password|passwd)><!\\[CDATA\\[.*?\\]\\]></\\1>", "<$1>***</$1>");
				// Logging runs before sending and reads the current user's name and login name, so
				// any exception here, such as a null user, skips the send and returns "".
				log.info("当前用户:("+meetingUser.getName()+") 用户loginname:("+meetingUser.getLoginName()+") 更新视频会议TO红杉树XML："+logXml);
				// 2、发送XML文件到WS上
				result = SendXMLToRedFir.send((String) videoParamMap
						.get("webBaseUrl")
						+ "/integration/xml", sb.toString());

				return result;
			} catch (Exception e) {
				log.error("更新视频会议出现错误："+e);
			}
		}
		return result;
	}

	/**
	 * Splits every "]]>" so the value cannot close its CDATA section early: "a]]>b" becomes
	 * "a]]]]><![CDATA[>b", which a parser reads back as "a]]>b". Null passes through unchanged.
	 */
	private static String cdata(String value) {
		if (value == null) {
			return null;
		}
		return value.replace("]]>", "]]]]><![CDATA[>");
	}

}
