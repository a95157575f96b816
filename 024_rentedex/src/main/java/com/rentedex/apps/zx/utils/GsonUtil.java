/*
 * JSON helpers that pass both serialising and parsing on to the platform's JSONUtil.
 */
package com.rentedex.apps.zx.utils;

import com.rentedex.ctp.util.json.JSONUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.lang.reflect.Type;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class GsonUtil {
	
	private final static Log log = LogFactory.getLog(GsonUtil.class);
	
	/**
	 * The type argument is ignored, and the output depends on the object alone.
	 */
	public static String toJson(Object obj,Type type){
		return JSONUtil.toJSONString(obj);
	}
	
	public static <T> T fromJson(String str,Class<T> cls) {
		return (T) JSONUtil.parseJSONString(str, cls);
	}
	
	public static <T> Object fromJson(Reader reader,Class<T> cls){
		// Reads the whole stream line by line, rejoins the lines with CRLF, then parses the text.
		// A read error is logged and gives null.
		BufferedReader r = new BufferedReader(reader);
		StringBuilder b = new StringBuilder();
		String line;
		try {
			while ((line = r.readLine()) != null)
			  b.append(line).append("\r\n");
		} catch (IOException e) {
			log.error(e.getMessage(),e);
			return null;
		}
		return JSONUtil.parseJSONString(b.toString(),cls);
	}

}
