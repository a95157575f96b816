/*
 * Serializable bean for the unit app: scene ID, app ID, keys, version, URL, an end time, an error
 * object, the Xiaoz version and a ticket. The debug path of getBaiduAppKey builds one that holds
 * only the scene ID, API key and secret key.
 */
package com.rentedex.apps.xiaoz.yunlian.vo;

import java.io.Serializable;

public class BaiduUnitApp implements Serializable {

	/**
	 * A fixed serialVersionUID keeps serialized instances compatible while the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = -816613822680686495L;

	/**
	 * In debug mode this is taken from the "unitSceneID" entry of debugConfig.
	 */
	private String unitSceneID;

	private String unitAppID;

	/**
	 * In debug mode this is filled from debugConfig's "unitApiKey"; the config key and the setter
	 * are capitalised differently.
	 */
	private String unitAPIKey;

	private String unitSecretKey;

	private String unitVersion;
	
	private String unitUrl;
	
	/**
	 * A primitive long, so it reads 0 rather than null when never set, as in the debug-mode
	 * object.
	 */
	private long endTime;

	private BaiduAppError baiduAppError;
	
	private String xiaozVersion;
	
	private String ticket;

	public String getUnitSceneID() {
		return unitSceneID;
	}

	public void setUnitSceneID(String unitSceneID) {
		this.unitSceneID = unitSceneID;
	}

	public String getUnitAppID() {
		return unitAppID;
	}

	public void setUnitAppID(String unitAppID) {
		this.unitAppID = unitAppID;
	}

	public String getUnitAPIKey() {
		return unitAPIKey;
	}

	public void setUnitAPIKey(String unitAPIKey) {
		this.unitAPIKey = unitAPIKey;
	}

	public String getUnitSecretKey() {
		return unitSecretKey;
	}

	public void setUnitSecretKey(String unitSecretKey) {
		this.unitSecretKey = unitSecretKey;
	}

	public String getUnitVersion() {
		return unitVersion;
	}

	public void setUnitVersion(String unitVersion) {
		this.unitVersion = unitVersion;
	}

	public String getUnitUrl() {
		return unitUrl;
	}

	public void setUnitUrl(String unitUrl) {
		this.unitUrl = unitUrl;
	}

	public String getXiaozVersion() {
		return xiaozVersion;
	}

	public void setXiaozVersion(String xiaozVersion) {
		this.xiaozVersion = xiaozVersion;
	}

	public BaiduAppError getBaiduAppError() {
		return baiduAppError;
	}

	public void setBaiduAppError(BaiduAppError baiduAppError) {
		this.baiduAppError = baiduAppError;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}
	
	public String getTicket() {
		return ticket;
	}
	
	public void setTicket(String ticket) {
		this.ticket = ticket;
	}
}
