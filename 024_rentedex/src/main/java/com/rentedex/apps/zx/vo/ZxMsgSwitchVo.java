package com.rentedex.apps.zx.vo;

/**
 * 消息开关: whether an application's messages go to the cloud messaging
 */
public class ZxMsgSwitchVo {

	private String appId;
	private String name;
	private Integer status;

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}
}
