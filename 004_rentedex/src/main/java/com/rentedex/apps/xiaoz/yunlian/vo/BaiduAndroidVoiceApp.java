/*
 * Serializable bean holding the Android voice app's ID, API key and secret key together with an
 * error object; it has only getters and setters and no checks on values.
 */
package com.rentedex.apps.xiaoz.yunlian.vo;

import java.io.Serializable;

public class BaiduAndroidVoiceApp implements Serializable {

	/**
	 * A fixed serialVersionUID keeps serialized instances readable across compatible changes to
	 * the class.
	 */
	private static final long serialVersionUID = 5877164825338884062L;

	private String androidAppID;
	
	private String androidAPIKey;
	
	private String androidSecretKey;
	
	/**
	 * May be null; nothing here links it to whether the key fields are set.
	 */
	private BaiduAppError baiduAppError;
	
	public String getAndroidAppID() {
		return androidAppID;
	}

	public void setAndroidAppID(String androidAppID) {
		this.androidAppID = androidAppID;
	}

	public String getAndroidAPIKey() {
		return androidAPIKey;
	}

	public void setAndroidAPIKey(String androidAPIKey) {
		this.androidAPIKey = androidAPIKey;
	}

	public String getAndroidSecretKey() {
		return androidSecretKey;
	}

	public void setAndroidSecretKey(String androidSecretKey) {
		this.androidSecretKey = androidSecretKey;
	}

	public BaiduAppError getBaiduAppError() {
		return baiduAppError;
	}

	public void setBaiduAppError(BaiduAppError baiduAppError) {
		this.baiduAppError = baiduAppError;
	}
}
