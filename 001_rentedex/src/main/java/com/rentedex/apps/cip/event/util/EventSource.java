/*
 * Defines two event sources, with codes "0" and "1"; getText returns the stored text as is,
 * without a ResourceUtil lookup.
 */
package com.rentedex.apps.cip.event.util;

import com.rentedex.ctp.common.code.EnumsCode;

enum EventSource implements EnumsCode{
	BasicEvent("0","标准事件"),CustomizedEvent("1","自定义事件");
	private String value;
	private String text ;
	public String getText() {
		return text;
	}
	private EventSource(String value, String text) {
		this.value = value;
		this.text = text;
	}
	public String getValue() {
		return value;
	}
	

}
