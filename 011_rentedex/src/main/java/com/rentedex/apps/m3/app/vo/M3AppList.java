/*
 * Serializable pairing of one M3AppType with a list of stored M3AppInfo records, where
 * M3AppInfoListVO holds M3AppInfoVO views instead.
 */
package com.rentedex.apps.m3.app.vo;

import java.io.Serializable;
import java.util.List;

public class M3AppList implements Serializable {
	private static final long serialVersionUID = 5635521834498894791L;
	private M3AppType appType;
	private List<M3AppInfo> appList;

	public M3AppType getAppType() {
		return appType;
	}

	public void setAppType(M3AppType appType) {
		this.appType = appType;
	}

	public List<M3AppInfo> getAppList() {
		return appList;
	}

	public void setAppList(List<M3AppInfo> appList) {
		this.appList = appList;
	}
}
