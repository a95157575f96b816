/*
 * Lists the query control kinds, each carrying the lowercase type string that getType returns.
 */
package com.rentedex.apps.m3.common.enums;

/**
 * 查询控件类型
 */
public enum ConditionEnum {

	INPUT("input"),
	SELECT("select"),
	DATEMULTI("datemulti");
	
	private String type;
	
	public String getType() {
		return type;
	}

	private ConditionEnum(String type) {
		this.type=type;
	}
}
