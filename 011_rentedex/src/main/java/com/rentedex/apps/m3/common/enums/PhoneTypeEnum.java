/*
 * Names the two phone platforms, each paired with the lowercase string getType returns.
 */
package com.rentedex.apps.m3.common.enums;

/**
 * 手机类型：安卓版本/苹果版本
 */
public enum PhoneTypeEnum {
	
	IPHONE("iphone"),
	ANDROID("android");
	
	private String type;
	
	PhoneTypeEnum(String type){
		this.type=type;
	}
	
	public String getType() {
		return type;
	}
}
