/*
 * Serializable pair of an app id and an untyped params object, both stored and returned as given.
 */
package com.rentedex.apps.m3.message.vo;

import java.io.Serializable;

public class MessagePenetrate implements Serializable {

	private static final long serialVersionUID = -5216896008181256786L;

	private String appId;

	/**
	 * Declared as Object, so callers must know its runtime type, and Java serialization needs that
	 * type to be Serializable.
	 */
	private Object params;

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public Object getParams() {
		return params;
	}

	public void setParams(Object params) {
		this.params = params;
	}

}
