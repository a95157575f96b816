/*
 * Names two log record types by the strings "action" and "detail", each with an empty description.
 */
package com.rentedex.apps.cip.base.enums;

/**
 * 消息监控,日志记录类型
 *
 */
public enum  LogRecodeTypeEnum {
	//日志记录属性
	Action("action",""),Detail("detail","");

	private String recodeType;
	private String des;


	LogRecodeTypeEnum(String recodeType, String des) {
		this.recodeType = recodeType;
		this.des = des;
	}

	public String getRecodeType() {
		return recodeType;
	}

	/**
	 * Each constant is one shared instance, so a setter call changes what every user of it sees.
	 */
	public void setRecodeType(String recodeType) {
		this.recodeType = recodeType;
	}

	public String getDes() {
		return des;
	}

	public void setDes(String des) {
		this.des = des;
	}
}
