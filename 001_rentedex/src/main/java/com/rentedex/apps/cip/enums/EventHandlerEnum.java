/*
 * Kinds of event handler, each with an int code and a message key resolved through ResourceUtil.
 * The static getText maps a code to its label and returns null for unknown codes.
 */
package com.rentedex.apps.cip.enums;

import com.rentedex.ctp.common.code.EnumsCode;
import com.rentedex.ctp.common.i18n.ResourceUtil;

public enum EventHandlerEnum implements EnumsCode{
	ExtendClass(0,"cip.processbind.eventhander.extendclass"),
	
	DEE(2,"cip.processbind.eventhander.dee"),
	
	/**
	 * Declared last but coded 1, so its ordinal (2) differs from its key; lookups go by key.
	 */
	CIP(1,"cip.processbind.eventhander.cip");

	private int value;
	
	private String text;

	private EventHandlerEnum(int value, String text) {
		this.value = value;
		this.text = text;
	}

	public int getKey() {
		return value;
	}
	
	@Override
	public String getText() {
		return ResourceUtil.getString(text);
	}

	public String getValue() {
		return String.valueOf(value);
	}
	
	public static String getText(int key){
		EventHandlerEnum[] enums = values();
        for (EventHandlerEnum e : enums) {
            if (e.getKey() == key) {
                return e.getText();
			}
		}
		return null;
	}
}
