package com.rentedex.apps.index.bo;

import java.util.HashMap;
import java.util.Map;

/**
 * 各应用的扩展索引字段：应用名称 -> 以逗号分隔的字段名（在Spring配置中给出）
 */
public class IndexExtPropertiesConfig {

	private Map<String, String> fields = new HashMap<String, String>();

	public void setFields(Map<String, String> fields) {
		this.fields = fields;
	}

	/**
	 * 应用的扩展字段；没有配置的应用返回空数组
	 */
	public String[] getField(String appName) {
		String names = fields.get(appName);
		return names == null || names.trim().isEmpty() ? new String[0] : names.trim().split("\\s*,\\s*");
	}
}
