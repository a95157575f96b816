/*
 * Two message log levels with resource-key labels, looked up by the string form of their code.
 */
package com.rentedex.apps.cip.base.enums;

import com.rentedex.ctp.common.i18n.ResourceUtil;

/**
 * 消息监控,日志级别
 *
 */
public enum  LogMessageLevelEnum {

	Error(1,"cip.msgLevel.error.lable"),Debug(2,"cip.msgLevel.debug.lable");

	private int value=0;
	private String text=null;
	private LogMessageLevelEnum(int value,String text){
		this.value = value;
		this.text = text;
	}


	public String getText(){
		return ResourceUtil.getString(this.text);
	}
	public String getValue(){
		return String.valueOf(this.value);
	}

	/**
	 * Matches key against getValue, so "1" gives Error, "2" gives Debug, and any other string or
	 * null gives null.
	 */
	public static  LogMessageLevelEnum getEnum(String key){
		LogMessageLevelEnum[] logs=LogMessageLevelEnum.values();
		for(int i=0;i<logs.length;i++){
			if(logs[i].getValue().equals(key)) return logs[i];
		}
		return null;
	}
	
	
}
