/*
 * Yes/no flag coded 1 and 0: getKey gives the int, getValue its string form, and getText the label
 * resolved from a message key through ResourceUtil.
 */
package com.rentedex.apps.cip.enums;

import com.rentedex.ctp.common.code.EnumsCode;
import com.rentedex.ctp.common.i18n.ResourceUtil;

public enum CipYesNoEnum implements EnumsCode{
	Yes(1,"cip.LinkEnableEnum.yes"),	
	
	No(0,"cip.LinkEnableEnum.no");

	private int value;
	
	private String text;

	private CipYesNoEnum(int value, String text) {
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
	 * Unmatched codes, such as 2, yield null rather than a label.
	 */
	public static String getText(int key){
		CipYesNoEnum[] enums = values();
        for (CipYesNoEnum e : enums) {
            if (e.getKey() == key) {
                return e.getText();
			}
		}
		return null;
	}
}
