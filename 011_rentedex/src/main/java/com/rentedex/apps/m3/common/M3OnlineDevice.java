package com.rentedex.apps.m3.common;

/**
 * One place a member is signed in from (or was, in the sign-in records): the device, its address, when, and the kind
 * of client (pc, iphone, android, ...).
 */
public class M3OnlineDevice {

	private String deviceName;
	private String ip;
	private String onlineTime;
	private String type;

	public String getDeviceName() {
		return deviceName;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public String getOnlineTime() {
		return onlineTime;
	}

	public void setOnlineTime(String onlineTime) {
		this.onlineTime = onlineTime;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
