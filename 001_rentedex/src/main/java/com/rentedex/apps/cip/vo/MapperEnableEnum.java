/*
 * Two mapping states, each pairing a numeric key (1 or 0) with a resource key that is looked up
 * only when text is requested.
 */
package com.rentedex.apps.cip.vo;

import com.rentedex.ctp.common.code.EnumsCode;
import com.rentedex.ctp.common.i18n.ResourceUtil;

public enum MapperEnableEnum implements EnumsCode {
	mapper(1,"cip.MapperEnableEnum.mapper"),
	notMapper(0,"cip.MapperEnableEnum.notMapper");
	
	private int value;
	private String text;
	MapperEnableEnum(int value,String text){
		this.value = value;
		this.text = text;
	}
	
	public int getKey() {
		return this.value;
	}
	
	public String getText() {
		return ResourceUtil.getString(text);
	}
	
	/**
	 * The key as a string, for example "1" for mapper.
	 */
	public String getValue() {
		return String.valueOf(value);
	}
	
}
