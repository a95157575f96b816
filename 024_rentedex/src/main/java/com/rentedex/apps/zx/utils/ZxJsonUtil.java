/*
 * Parses a JSON array into an ArrayList of the given element type, using one shared Jackson
 * ObjectMapper.
 */
package com.rentedex.apps.zx.utils;

import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.common.base.Preconditions;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ZxJsonUtil {
    private static final Log LOG = LogFactory.getLog(ZxJsonUtil.class);
	private static final ObjectMapper MAPPER = new ObjectMapper();
	
	public static <T> List<T> transList(String json, Class<T> clazz) throws Exception {
		// A null json or clazz throws NullPointerException before any parsing.
		Preconditions.checkNotNull(json);
		Preconditions.checkNotNull(clazz);
		try {
			JavaType javaType = MAPPER.getTypeFactory().constructParametricType(ArrayList.class, clazz);
			return MAPPER.readValue(json, javaType);
		} catch (IOException e) {
			LOG.error(e.getMessage(), e);
			// A parse failure is rethrown as a plain Exception with a fixed message, and the
			// original error appears only in the log.
			throw new Exception("使用ZxJsonUtil类进行JSON转换失败！");
		}
	}
}
