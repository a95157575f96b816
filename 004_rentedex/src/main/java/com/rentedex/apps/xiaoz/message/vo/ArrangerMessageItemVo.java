/*
 * Plain holder for one message item: display text, a target URL with its parameters, and a
 * free-form map of extra data, each set and read through bean accessors without checks.
 */
package com.rentedex.apps.xiaoz.message.vo;

import java.util.Map;

public class ArrangerMessageItemVo {

	private String content;
	/**
	 * Typed as Object so that any parameter shape, such as a map, can be attached.
	 */
	private Object gotoParams;
	private String gotoUrl;
	private Map<String, Object> extData;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public Object getGotoParams() {
		return gotoParams;
	}

	public void setGotoParams(Object gotoParams) {
		this.gotoParams = gotoParams;
	}

	public Map<String, Object> getExtData() {
		return extData;
	}

	public void setExtData(Map<String, Object> extData) {
		this.extData = extData;
	}

	public String getGotoUrl() {
		return gotoUrl;
	}

	public void setGotoUrl(String gotoUrl) {
		this.gotoUrl = gotoUrl;
	}
}
