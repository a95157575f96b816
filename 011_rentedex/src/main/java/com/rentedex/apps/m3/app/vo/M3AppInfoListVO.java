/*
 * Pairs one M3AppType with a list of M3AppInfoVO entries. It makes no copies and does no checks.
 */
package com.rentedex.apps.m3.app.vo;

import java.util.List;

public class M3AppInfoListVO {
	private M3AppType appType;
	private List<M3AppInfoVO> appList;

	public M3AppType getAppType() {
		return appType;
	}

	public void setAppType(M3AppType appType) {
		this.appType = appType;
	}

	public List<M3AppInfoVO> getAppList() {
		return appList;
	}

	public void setAppList(List<M3AppInfoVO> appList) {
		this.appList = appList;
	}
}
