/*
 * Defines two interface component types, each pairing an integer code with an i18n key. getText
 * resolves the key through ResourceUtil on each call, getValue gives the code as a string, and
 * getEnumByKey maps an int code back to a constant.
 */
package com.rentedex.apps.cip.thirdpartyinterface.util;

import com.rentedex.ctp.common.code.EnumsCode;
import com.rentedex.ctp.common.i18n.ResourceUtil;

public enum InterfaceTypeEnum implements EnumsCode{
	// 第三方接口
	thirdPartyInterface(1, "cip.component.type.interface"),
	// V5接口
	V5Interface(2, "cip.component.type.v5");


	InterfaceTypeEnum(Integer value, String text) {
		this.value = value;
		this.text = text;
	}
	private Integer value;
	private String text;

	public String getValue() {
		return String.valueOf(value);
	}

	@Override
	public String getText() {
		return ResourceUtil.getString(this.text);
	}

	public int getKey() {
		return value;
	}
	
	public static InterfaceTypeEnum getEnumByKey(int key)
	{
		InterfaceTypeEnum[] enums = InterfaceTypeEnum.values();
		for(InterfaceTypeEnum e : enums)
		{
			if(e.getKey() == key)
			{
				return e;
			}
		}
		// Any code that matches no constant, such as 3, gives null, so callers must check the
		// result.
		return null;
	}
}
