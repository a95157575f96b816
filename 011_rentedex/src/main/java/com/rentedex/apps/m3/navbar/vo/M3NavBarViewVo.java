package com.rentedex.apps.m3.navbar.vo;

import com.rentedex.apps.m3.app.vo.AppInfoVOExtend;

/**
 * An item of the M3 navigation bar as the client shows it, with the app it opens.
 */
public class M3NavBarViewVo extends M3NavBarBaseVo {

	private static final long serialVersionUID = 1L;

	private String appKey;
	private String appUniqueId;
	private String version;
	private int sortNum;
	private int isVisible;
	private AppInfoVOExtend app;
	private int isShow;
	private int isDisable;

	public String getAppKey() {
		return appKey;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	public String getAppUniqueId() {
		return appUniqueId;
	}

	public void setAppUniqueId(String appUniqueId) {
		this.appUniqueId = appUniqueId;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public int getSortNum() {
		return sortNum;
	}

	public void setSortNum(int sortNum) {
		this.sortNum = sortNum;
	}

	public int getIsVisible() {
		return isVisible;
	}

	public void setIsVisible(int isVisible) {
		this.isVisible = isVisible;
	}

	public AppInfoVOExtend getApp() {
		return app;
	}

	public void setApp(AppInfoVOExtend app) {
		this.app = app;
	}

	public int getIsShow() {
		return isShow;
	}

	public void setIsShow(int isShow) {
		this.isShow = isShow;
	}

	public int getIsDisable() {
		return isDisable;
	}

	public void setIsDisable(int isDisable) {
		this.isDisable = isDisable;
	}
}
