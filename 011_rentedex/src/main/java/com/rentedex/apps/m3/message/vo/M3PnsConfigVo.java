/*
 * Mutable holder for one device's push registration: three vendor channel ids plus a device type
 * and a device id. Each is a plain String with a getter and setter, with no validation or
 * defaults, so fields never set stay null.
 */
package com.rentedex.apps.m3.message.vo;

public class M3PnsConfigVo {
	/**
	 * 小米渠道id
	 */
	private String miChannelId;
	/**
	 * 华为渠道id
	 */
	private String huaweiChannelId;
	/**
	 * 百度渠道id
	 */
	private String baiduChannelId;

	/**
	 * 设备类型
	 */
	private String deviceType;

	/**
	 * 设备id
	 */
	private String deviceId;

	public String getMiChannelId() {
		return miChannelId;
	}

	public void setMiChannelId(String miChannelId) {
		this.miChannelId = miChannelId;
	}

	public String getHuaweiChannelId() {
		return huaweiChannelId;
	}

	public void setHuaweiChannelId(String huaweiChannelId) {
		this.huaweiChannelId = huaweiChannelId;
	}

	public String getBaiduChannelId() {
		return baiduChannelId;
	}

	public void setBaiduChannelId(String baiduChannelId) {
		this.baiduChannelId = baiduChannelId;
	}

	public String getDeviceType() {
		return deviceType;
	}

	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

}
