/*
 * Carries one log entry's record type, code and message arguments, plus an application that can
 * only be set through its setter.
 */
package com.rentedex.apps.cip.base.vo;

import com.rentedex.apps.cip.base.enums.LogApplicationEnum;
import com.rentedex.apps.cip.base.enums.LogRecodeTypeEnum;

public class LogMessage {

	/**
	 * The varargs message becomes the array field. Calling with no messages stores an empty array,
	 * and appEnum stays null until setAppEnum is called.
	 */
	public LogMessage(LogRecodeTypeEnum typeEnum,String logCode, String... message) {
		super();
		this.logCode=logCode;
		this.typeEnum = typeEnum;
		this.message = message;
	}
	private LogRecodeTypeEnum typeEnum;
	private LogApplicationEnum appEnum;
	private String logCode;
	private String [] message;
	public LogRecodeTypeEnum getTypeEnum() {
		return typeEnum;
	}
	public void setTypeEnum(LogRecodeTypeEnum typeEnum) {
		this.typeEnum = typeEnum;
	}
	public LogApplicationEnum getAppEnum() {
		return appEnum;
	}
	public void setAppEnum(LogApplicationEnum appEnum) {
		this.appEnum = appEnum;
	}
	public String getLogCode() {
		return logCode;
	}
	public void setLogCode(String logCode) {
		this.logCode = logCode;
	}
	public String[] getMessage() {
		return message;
	}
	public void setMessage(String[] message) {
		this.message = message;
	}
}
