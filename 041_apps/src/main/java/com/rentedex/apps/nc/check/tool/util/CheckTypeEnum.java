/*
 * Top-level enum with the same three categories, sort numbers and labels as CheckEnum.CheckType,
 * but it is a separate type, so values of the two enums are not interchangeable.
 */
package com.rentedex.apps.nc.check.tool.util;

public enum CheckTypeEnum {
	authorizedCheck(1, "授权检测"), environmentCheck(2, "环境检测"), formFlowCheck(3, "表单流程检测"); 

	private int sort;
	private String text;

	CheckTypeEnum(int tp, String value) {
		this.sort = tp;
		this.text = value;
	}

	public int getSort() {
		return sort;
	}
	
	public String getText() {
		return text;
	}
}
