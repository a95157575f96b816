package com.rentedex.apps.m3.app.vo;

import java.io.Serializable;
import java.util.Map;

/**
 * An app of the M3 app package with the plug-in and privilege it needs and its menus.
 */
public class AppPrivilege implements Serializable {

	private static final long serialVersionUID = 1L;

	private String appId;
	private String appName;
	private String packName;
	private String plugin;
	private String privilege;
	private int sortNum;
	private Map<String, AppMenu> menus;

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

	public String getPackName() {
		return packName;
	}

	public void setPackName(String packName) {
		this.packName = packName;
	}

	public String getPlugin() {
		return plugin;
	}

	public void setPlugin(String plugin) {
		this.plugin = plugin;
	}

	public String getPrivilege() {
		return privilege;
	}

	public void setPrivilege(String privilege) {
		this.privilege = privilege;
	}

	public int getSortNum() {
		return sortNum;
	}

	public void setSortNum(int sortNum) {
		this.sortNum = sortNum;
	}

	public Map<String, AppMenu> getMenus() {
		return menus;
	}

	public void setMenus(Map<String, AppMenu> menus) {
		this.menus = menus;
	}

}
