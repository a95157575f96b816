package com.rentedex.apps.seeyonreport.utils;

import com.rentedex.ctp.util.json.JSONUtil;

import java.util.List;

/**
 * JSON of the lists that go to and come from the report server.
 */
public final class JSONHelper {

	private JSONHelper() {
	}

	/** The JSON array read as a list (its objects as maps). */
	public static List<?> jsonObjList(String json) {
		return JSONUtil.parseJSONString(json, List.class);
	}

	/** The list as a JSON array. */
	public static String list2json(List<?> list) {
		return JSONUtil.toJSONString(list);
	}
}
