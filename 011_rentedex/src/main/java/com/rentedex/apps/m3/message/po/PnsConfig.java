/*
 * Holds one device's push registration for a user: the device identity and type, channel ids for
 * three push providers, an enabled flag for each provider, and a creation date kept as text. It is
 * a serializable bean with plain accessors and no validation. Status supplies the 0 and 1 codes
 * that the status fields hold, and Type pairs a numeric code with the Android or iPhone name.
 */
package com.rentedex.apps.m3.message.po;

import java.io.Serializable;

public class PnsConfig implements Serializable
{
	/**
	 * Changing this value makes previously serialized instances fail to deserialize.
	 */
	private static final long serialVersionUID = 4221015639684507746L;
	/**
	 * 主键ID
	 */
	private long configId;
	/**
	 * 用户ID
	 */
	private String userId;
	/**
	 * 小米Channel Id
	 */
	private String miChannelId;
	/**
	 * 华为Channel Id
	 */
	private String huaweiChannelId;
	/**
	 * 百度Channel Id
	 */
	private String baiduChannelId;
	/**
	 * 设备ID
	 */
	private String deviceId;
	/**
	 * 设备类型 （Android,iPhone)
	 */
	private String deviceType;
	/**
	 * 设备厂家（华为手机、苹果iphone、小米手机）
	 */
	private String deviceFirm;
	/**
	 * 小米状态 0:disable,1:enable
	 */
	private int miStatus;
	/**
	 * 华为状态 0:disable,1:enable
	 */
	private int huaweiStatus;
	/**
	 * 百度状态 0:disable,1:enable
	 */
	private int baiduStatus;
	/**
	 * 创建时间
	 */
	private String createDate;
	
	/**
	 * The id is a primitive long, so an unset id reads as 0 rather than null.
	 */
	public long getConfigId() {
		return configId;
	}
	public void setConfigId(long configId) {
		this.configId = configId;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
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
	/**
	 * Status ints default to 0, so a new instance reads as disabled for every provider until a
	 * setter stores 1.
	 */
	public int getMiStatus() {
		return miStatus;
	}
	public void setMiStatus(int miStatus) {
		this.miStatus = miStatus;
	}
	public int getHuaweiStatus() {
		return huaweiStatus;
	}
	public void setHuaweiStatus(int huaweiStatus) {
		this.huaweiStatus = huaweiStatus;
	}
	public int getBaiduStatus() {
		return baiduStatus;
	}
	public void setBaiduStatus(int baiduStatus) {
		this.baiduStatus = baiduStatus;
	}
	/**
	 * The date is kept and returned as a string, and no format is enforced here.
	 */
	public String getCreateDate() {
		return createDate;
	}
	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}
	public String getDeviceId() {
		return deviceId;
	}
	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}
	@Override
	public String toString() {
		return "PnsConfig [configId=" + configId + ", userId=" + userId + ", miChannelId=" + miChannelId + ", huaweiChannelId=" + huaweiChannelId
				+ ", baiduChannelId=" + baiduChannelId + ", deviceType=" + deviceType + ", miStatus=" + miStatus + ", huaweiStatus=" + huaweiStatus
				+ ", baiduStatus=" + baiduStatus + ", createDate=" + createDate + "]";
	}
	public String getDeviceFirm() {
		return deviceFirm;
	}
	public void setDeviceFirm(String deviceFirm) {
		this.deviceFirm = deviceFirm;
	}

	/**
	 * These codes match the 0/1 values stored in miStatus, huaweiStatus and baiduStatus; use
	 * getCode to get the number to store.
	 */
	public static enum Status {
		ENABLE(1), 
		DISABLE(0);
		
		private int code;
		private Status(int code) {
			this.code = code;
		}
		public int getCode() {
			return code;
		}
	}
	
	public static enum Type {
		ANDROID(1, "Android"), 
		IPHONE(2, "iPhone");
		
		private int code;
		private String name;
		private Type(int code, String name) {
			this.code = code;
			this.name = name;
		}
		public int getCode() {
			return code;
		}
		/**
		 * This returns the display name, not the constant name: IPHONE gives iPhone here, while
		 * name() gives IPHONE.
		 */
		public String getName() {
			return this.name;
		}
	}
}
