package com.rentedex.apps.videoconference.util;

import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * 视频会议接口参数检查：返回PASS，或第一个缺少的参数的错误码（后五位为其编号）
 */
public class InfoWareParamsCheck {

	public static final String PASS = "PASS";

	/** Each parameter's number in the error codes. */
	private static final Object[][] CODES = { { "userName", 1 }, { "password", 2 }, { "subject", 3 }, { "startTime", 4 },
			{ "endTime", 6 }, { "attendeeAmount", 8 }, { "hostName", 9 }, { "creator", 10 }, { "passwd", 11 },
			{ "confKey", 13 }, { "webBaseUrl", 17 }, { "email", 18 }, { "timeZoneId", 19 }, { "conferencePattern", 20 },
			{ "mailTemplateLocal", 21 }, { "openType", 22 }, { "beforehandTime", 24 } };

	/** 再次接入会议 */
	public static String checkStartMeetingParams(Map paramMap) {
		return check(paramMap, "userName", "password", "confKey", "webBaseUrl");
	}

	/** 加入会议 */
	public static String checkJoinMeetingParams(Map paramMap) {
		return check(paramMap, "userName", "confKey", "webBaseUrl");
	}

	/** 删除会议 */
	public static String checkDeleteParams(Map paramMap) {
		return check(paramMap, "userName", "password", "confKey", "webBaseUrl");
	}

	/** 更新会议 */
	public static String checkUpdateParams(Map paramMap) {
		return check(paramMap, "userName", "password", "confKey", "subject", "startTime", "endTime", "attendeeAmount",
				"timeZoneId", "webBaseUrl");
	}

	/** 创建会议 */
	public static String checkParams(Map paramMap) {
		return check(paramMap, "userName", "password", "subject", "startTime", "endTime", "attendeeAmount", "timeZoneId",
				"webBaseUrl");
	}

	/**
	 * PASS where each named parameter is a non-blank text, else "PARAM_ERROR_" and the five-digit
	 * number of the first one missing, e.g. PARAM_ERROR_00003 for a missing subject.
	 */
	private static String check(Map paramMap, String... names) {
		for (String name : names) {
			Object value = paramMap.get(name);
			if (!(value instanceof String) || StringUtils.isBlank((String) value)) {
				return "PARAM_ERROR_" + String.format("%05d", code(name));
			}
		}
		return PASS;
	}

	private static int code(String name) {
		for (Object[] code : CODES) {
			if (code[0].equals(name)) {
				return (Integer) code[1];
			}
		}
		return 99999;
	}
}
