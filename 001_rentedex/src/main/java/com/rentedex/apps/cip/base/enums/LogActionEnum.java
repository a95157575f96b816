/*
 * Log action kinds, each pairing a fixed int code with a text that getText resolves through
 * ResourceUtil; getKey gives the code as an int and getValue gives it as a string.
 */
package com.rentedex.apps.cip.base.enums;

import com.rentedex.ctp.common.code.EnumsCode;
import com.rentedex.ctp.common.i18n.ResourceUtil;

public enum LogActionEnum implements EnumsCode {

	BACKLOG(1, "待办"), POLLING(2, "信息轮询"),PUSH(3,"推送"),
	ORG(4,"单位"), DEPARTMENT(5,"部门"), POST(6,"岗位"),LEVEL(7,"职务"),MEMBER(8,"人员");

	private int value = 0;

	private String text = null;

	private LogActionEnum(int value, String text) {
		this.value = value;
		this.text = text;
	}

	public int getKey() {
		return this.value;
	}

	@Override
	public String getText() {
		return ResourceUtil.getString(this.text);
	}

	public String getValue() {
		return String.valueOf(this.value);
	}

}
