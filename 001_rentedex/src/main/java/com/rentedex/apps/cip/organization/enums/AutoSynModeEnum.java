/*
 * Names two automatic sync modes: increment with key "1" and whole with key "2". getValue returns
 * that key string, and getText passes the stored Chinese text to ResourceUtil.getString.
 */
package com.rentedex.apps.cip.organization.enums;

import com.rentedex.ctp.common.code.EnumsCode;
import com.rentedex.ctp.common.i18n.ResourceUtil;

public enum AutoSynModeEnum implements EnumsCode{
	
	increment("1", "增量同步模式"),
	whole("2", "全量同步模式");

	private String  key;
	private String text;

	AutoSynModeEnum(final String key, final String text) {
		this.key = key;
		this.text = text;
	}

	@Override
	public String getText() {
		return ResourceUtil.getString(text);
	}

	public String getValue() {
		return String.valueOf(this.key);
	}

}
