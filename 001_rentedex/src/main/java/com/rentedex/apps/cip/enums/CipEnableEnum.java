/*
 * Enable status with code 0 for Enable and 1 for Stoped; labels are resource keys resolved by
 * getText through ResourceUtil.
 */
package com.rentedex.apps.cip.enums;

import com.rentedex.ctp.common.code.EnumsCode;
import com.rentedex.ctp.common.i18n.ResourceUtil;

public enum CipEnableEnum implements EnumsCode {
	Enable(0, "cip.CipEnableEnum.Enable"), Stoped(1, "cip.CipEnableEnum.Stoped");

	private int value;

	private String text;

	private CipEnableEnum(int value, String text) {
		this.value = value;
		this.text = text;
	}

	public int getKey() {
		return this.value;
	}

	public String getText() {
		return ResourceUtil.getString(this.text);
	}

	public String getValue() {
		return String.valueOf(this.value);
	}

	/**
	 * Returns null for any code other than 0 or 1.
	 */
	public static String getText(int key) {
		CipEnableEnum[] enums = CipEnableEnum.values();
		for (CipEnableEnum a : enums) {
			if (a.getKey() == key) {
				return a.getText();
			}
		}
		return null;
	}
}
