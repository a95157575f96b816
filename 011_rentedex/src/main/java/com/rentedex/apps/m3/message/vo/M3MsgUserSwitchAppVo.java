package com.rentedex.apps.m3.message.vo;

import java.util.LinkedList;
import java.util.Map;

/**
 * A member's push switch of one app; collaboration carries its child types in childClassify.
 */
public class M3MsgUserSwitchAppVo {

	private String appId;
	private String appName;
	private int status;
	private boolean visible = true;
	private LinkedList<Map<String, Object>> childClassify;

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public LinkedList<Map<String, Object>> getChildClassify() {
		return childClassify;
	}

	public void setChildClassify(LinkedList<Map<String, Object>> childClassify) {
		this.childClassify = childClassify;
	}
}
