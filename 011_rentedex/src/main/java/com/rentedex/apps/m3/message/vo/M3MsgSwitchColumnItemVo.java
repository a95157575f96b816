package com.rentedex.apps.m3.message.vo;

/**
 * One entry of a push switch file: the app, its name (an i18n key), its default status and the plug-in(s) it needs.
 */
public class M3MsgSwitchColumnItemVo {

	private String appId;
	private String appName;
	private int status;
	private String plugin;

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

	public String getPlugin() {
		return plugin;
	}

	public void setPlugin(String plugin) {
		this.plugin = plugin;
	}
}
