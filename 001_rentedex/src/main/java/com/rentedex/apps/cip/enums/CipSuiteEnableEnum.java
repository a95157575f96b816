/*
 * Two-state enabled/stopped flag coded 1 and 0, exposing the code as an int through getKey, as a
 * string through getValue, and as text resolved through ResourceUtil.
 */
package com.rentedex.apps.cip.enums;

import com.rentedex.ctp.common.code.EnumsCode;
import com.rentedex.ctp.common.i18n.ResourceUtil;

public enum CipSuiteEnableEnum implements EnumsCode{
	Enable(1,"cip.CipEnableEnum.Enable"),	
	
	Stoped(0,"cip.CipEnableEnum.Stoped");

	private int value;
	
	private String text;

	private CipSuiteEnableEnum(int value, String text) {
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
	 * Returns null for any code other than 0 or 1.
	 */
	public static String getText(int key){
		CipSuiteEnableEnum[] enums = values();
        for (CipSuiteEnableEnum e : enums) {
            if (e.getKey() == key) {
                return e.getText();
			}
		}
		return null;
	}
}
