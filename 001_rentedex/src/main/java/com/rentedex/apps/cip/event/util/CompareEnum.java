/*
 * Maps each comparison operator to a code from "1" to "8". getText passes the operator text
 * through ResourceUtil.getString, so the symbols and words are resolved as resource keys.
 */
package com.rentedex.apps.cip.event.util;

import com.rentedex.ctp.common.code.EnumsCode;
import com.rentedex.ctp.common.i18n.ResourceUtil;

enum CompareEnum implements EnumsCode{
	great("1", ">"),
	goe("2", ">="),
	less("3", "<"),
	loe("4", "<="),
	equal("5", "=="),
	include("6", "包含"),
	Noinclude("7","不包含"),
	noequal("8", "!=");

	private String value;
	private String text;
	
	private CompareEnum(String value, String text) {
		this.value = value;
		this.text = text;
	}

	public String getValue() {
		return value;
	}

	public String getText() {
		return ResourceUtil.getString(text);
	}
	
}
