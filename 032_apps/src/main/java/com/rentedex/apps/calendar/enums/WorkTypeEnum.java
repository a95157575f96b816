/*
 * Lists an event's work type as self (1), supervise (2) or coSponsor (3), each with a resource key
 * that getText resolves to a label; getValue returns the key as a string, e.g. "2".
 */
package com.rentedex.apps.calendar.enums;

import com.rentedex.ctp.common.code.EnumsCode;
import com.rentedex.ctp.common.i18n.ResourceUtil;

/**
 * 日程事件工作类型 
 *
 */
public enum WorkTypeEnum implements EnumsCode{
	self(1,"calendar.event.create.state.worktype1"), 
	supervise(2, "calendar.event.create.state.worktype2"), 
	coSponsor(3,"calendar.event.create.state.worktype3");
	private int key;
	private String text;
	private WorkTypeEnum(int key,String text) {
		this.key=key;
		this.text = text;
	}
	public String getValue() {
		return String.valueOf(this.key);
	}
	public int getKey() {
		return key;
	}
	public String getText() {
		return ResourceUtil.getString(this.text);
	}
}
