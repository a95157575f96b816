/*
 * Product connection parameters, address and port, coded 1 and 2; getDes returns the text without
 * resource lookup.
 */
package com.rentedex.apps.cip.base.enums;

/**
 * 产品连接参数
 *
 */
public enum ParamEnum {
	IP(1 , "服务地址或域名"),
	PORT(2,"服务端口");
	
	private int value = 0;
	
	private String text = null;
	
	private ParamEnum(int value, String text) {
		this.value = value;
		this.text = text;
	}
	
	public int getKey() {
		return this.value;
	}
	
	public String getDes() {
		return this.text;
	}
	
}
