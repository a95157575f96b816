/*
 * Validity flag with isno keyed 0 and isyes keyed 1. getValue returns "0" or "1", and getText
 * hands the stored Chinese text to ResourceUtil.getString.
 */
package com.rentedex.apps.cip.organization.enums;

import com.rentedex.ctp.common.code.EnumsCode;
import com.rentedex.ctp.common.i18n.ResourceUtil;

/**
 * 同步有效状态
 */
public enum SyncValidEnum implements EnumsCode {
	isno(0,"无效"),
	isyes(1,"有效");

	private int key;
	private String text;

	SyncValidEnum(int key,String text) {
		this.key = key;
		this.text = text;
	}

	@Override
	public String getText() {
		return ResourceUtil.getString(this.text);
	}

	public String getValue() {
		return String.valueOf(this.key);
	}

}
