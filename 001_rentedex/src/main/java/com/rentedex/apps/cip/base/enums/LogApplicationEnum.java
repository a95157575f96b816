/*
 * Applications that write logs, each with an int code, a resource key for its display name, an
 * optional link path and a log path. The URL getters prefix either path with the web context path.
 */
package com.rentedex.apps.cip.base.enums;

import com.rentedex.ctp.common.SystemEnvironment;
import com.rentedex.ctp.common.code.EnumsCode;
import com.rentedex.ctp.common.i18n.ResourceUtil;

import org.apache.commons.lang.StringUtils;

public enum LogApplicationEnum implements EnumsCode{

	/**
	 * Codes are 1, 2 and 5 to 8, so getLogEnum returns null for 3, 4 or any other unused code.
	 * Every log path ends with an open date= parameter.
	 */
	APPINTEGRATION(1,"cip.plugin.menu.appintegration","","/cip/org/syLog.do?date="),
	ORG_SYN(2,"cip.application.org_syn","/cip/org/synOrgController.do?method=record","/cip/org/syLog.do?date="),
	BUSINESS(5,"cip.application.business","", "/cip/org/syLog.do?date="),
	THIRDPART(6,"cip.application.thridpartinterface","", "/cip/org/syLog.do?date="),
	EVENT(7,"cip.plugin.menu.interface.v5event","", "/cip/org/syLog.do?date="),
	V5INTERFACE(8,"cip.component.type.v5","", "/cip/org/syLog.do?date=");


	private int value = 0;
	private String text = null;
	private String linkURL = null;
	private String logURL = null;

	private LogApplicationEnum(int value, String text, String linkURL, String logURL) {
		this.value = value;
		this.text = text;
		this.linkURL = linkURL;
		this.logURL = logURL;
	}

	public int getKey() {
		return this.value;

	}

	@Override
	public String getText() {
		return ResourceUtil.getString(this.text);
	}

	public String getValue() {

		return String.valueOf(this.value);
	}

	public String getLinkURL() {
		// A blank path gives null rather than a bare context path; only ORG_SYN has a link path.
		if(StringUtils.isNotBlank(linkURL)){
			return SystemEnvironment.getContextPath()+linkURL;
		}
		return null;
	}

	public String getLogURL() {
		if(StringUtils.isNotBlank(logURL)){
			return SystemEnvironment.getContextPath()+logURL;
		}
		return null;
	}

	/**
	 * 通过key获取enum
	 * @param key
	 * @return
	 */
	public static LogApplicationEnum getLogEnum(int key){
		LogApplicationEnum[] enums=LogApplicationEnum.values();
		for(LogApplicationEnum item:enums){
			if(item.getKey()==key) return item;
		}
		return null;
	}



}
