/*
 * Same handler codes and message keys as EventHandlerEnum minus DEE, offering only codes 0 and 1.
 */
package com.rentedex.apps.cip.enums;

import com.rentedex.ctp.common.code.EnumsCode;
import com.rentedex.ctp.common.i18n.ResourceUtil;

public enum EventHandlerNoDeeEnum implements EnumsCode{
	ExtendClass(0,"cip.processbind.eventhander.extendclass"),
	
	CIP(1,"cip.processbind.eventhander.cip");

	private int value;
	
	private String text;

	private EventHandlerNoDeeEnum(int value, String text) {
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
	
	/**
	 * Code 2, which EventHandlerEnum maps to DEE, returns null here, as does any other code
	 * outside 0 and 1.
	 */
	public static String getText(int key){
		EventHandlerNoDeeEnum[] enums = values();
        for (EventHandlerNoDeeEnum e : enums) {
            if (e.getKey() == key) {
                return e.getText();
			}
		}
		return null;
	}
}
