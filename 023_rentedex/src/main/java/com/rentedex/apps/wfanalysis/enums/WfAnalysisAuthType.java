/*
 * Maps authorization types USER (0) and SYSTEM (1) to integer keys and resource keys. getText
 * returns the stored resource key string unchanged, with no ResourceUtil lookup.
 */
package com.rentedex.apps.wfanalysis.enums;

import com.rentedex.ctp.common.code.EnumsCode;

public enum WfAnalysisAuthType implements EnumsCode {
 	USER(0,"wfanalysis.auth.type.user"),
 	SYSTEM(1,"wfanalysis.auth.type.system")
	;

	int key;
	String text;
	WfAnalysisAuthType(int key, String text) {
		this.key = key;
		this.text = text;
	}
	
	
	public int getKey() {
		return this.key;
	}
	@Override
	public String getValue() {
		return String.valueOf(this.key);
	}
	@Override
	public String getText() {
		return this.text;
	}
	
	
	/**
	 * Linear search by key; any other value, such as -1, throws IllegalArgumentException.
	 */
	public static WfAnalysisAuthType keyOf(int key) {
		for(WfAnalysisAuthType type : values()) {
			if(type.getKey() == key)
				return type;
		}
		throw new IllegalArgumentException("非法的Key值");
	}
	
}
