package com.rentedex.apps.videoconference.util;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * 视频接口的JSON与日期转换：Map与JSON文本互转（值可为Map、List及带getter的bean），日期转为yyyy-MM-dd HH:mm:ss
 */
public class QsUtil {

	private static final ObjectMapper MAPPER = new ObjectMapper();

	/**
	 * JSON文本转为Map；空文本为null，不是JSON对象的文本抛出IllegalArgumentException
	 */
	@SuppressWarnings("unchecked")
	public static Map<String, Object> jsonSTM(String json) {
		if (json == null || json.trim().isEmpty()) {
			return null;
		}
		try {
			return MAPPER.readValue(json, Map.class);
		} catch (IOException e) {
			throw new IllegalArgumentException("not a JSON object: " + json, e);
		}
	}

	/**
	 * Map转为JSON文本
	 */
	public static String jsonMTS(Map<String, Object> map) {
		try {
			return MAPPER.writeValueAsString(map);
		} catch (JsonProcessingException e) {
			throw new IllegalArgumentException(e);
		}
	}

	public static String getStringFromDate(Date date) {
		return date == null ? "" : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
	}
}
