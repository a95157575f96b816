package com.rentedex.apps.m3.statistic.vo;

import java.io.Serializable;

/**
 * How often an app was opened.
 */
public class M3AppBehaviorStatistic implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long appId;
	private String appName;
	private Integer count;

	public Long getAppId() {
		return appId;
	}

	public void setAppId(Long appId) {
		this.appId = appId;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public Integer getCount() {
		return count;
	}

	public void setCount(Integer count) {
		this.count = count;
	}
}
