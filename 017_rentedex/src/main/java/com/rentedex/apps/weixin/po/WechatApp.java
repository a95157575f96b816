package com.rentedex.apps.weixin.po;

import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.common.po.BasePO;

/**
 * An application offered on the mobile home page: its app's plug-in, the resource codes (menus) that open it, whether
 * the administrator selected it and its place.
 */
public class WechatApp extends BasePO {

	private static final long serialVersionUID = 1L;

	private String appId;

	private String appName;

	/**
	 * app_standard, app_shortCut, app_biz, app_biz4
	 */
	private String appType;

	private String plugin;

	/**
	 * the menus' resource codes, comma separated; holding one of them opens the app
	 */
	private String resourceCode;

	private String iconUrl;

	private String appUrl;

	private boolean selected;

	private int sortNum;

	/**
	 * "1" where the member shows it on the home page; not stored
	 */
	private String isShow;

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

	public String getAppType() {
		return appType;
	}

	public void setAppType(String appType) {
		this.appType = appType;
	}

	public String getPlugin() {
		return plugin;
	}

	public void setPlugin(String plugin) {
		this.plugin = plugin;
	}

	public String getResourceCode() {
		return resourceCode;
	}

	public void setResourceCode(String resourceCode) {
		this.resourceCode = resourceCode;
	}

	/**
	 * The resource codes, or null where there are none.
	 */
	public String[] getMenuCodeArray() {
		return Strings.isBlank(resourceCode) ? null : resourceCode.split(",");
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public String getAppUrl() {
		return appUrl;
	}

	public void setAppUrl(String appUrl) {
		this.appUrl = appUrl;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public int getSortNum() {
		return sortNum;
	}

	public void setSortNum(int sortNum) {
		this.sortNum = sortNum;
	}

	public String getIsShow() {
		return isShow;
	}

	public void setIsShow(String isShow) {
		this.isShow = isShow;
	}
}
