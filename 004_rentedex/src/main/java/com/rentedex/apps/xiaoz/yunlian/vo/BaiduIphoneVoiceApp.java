/*
 * Serializable bean for the iPhone voice app's ID, API key and secret key plus an error object; it
 * has plain accessors and no logic.
 */
package com.rentedex.apps.xiaoz.yunlian.vo;

import java.io.Serializable;

public class BaiduIphoneVoiceApp implements Serializable {

	/**
	 * A fixed serialVersionUID keeps serialized forms compatible while the fields stay compatible.
	 */
	private static final long serialVersionUID = 3462337514700035009L;
	
	private String iphoneAppID;
	
	private String iphoneAPIKey;
	
	private String iphoneSecretKey;
	
	/**
	 * Null until setBaiduAppError is called.
	 */
	private BaiduAppError baiduAppError;

	public String getIphoneAppID() {
		return iphoneAppID;
	}

	public void setIphoneAppID(String iphoneAppID) {
		this.iphoneAppID = iphoneAppID;
	}

	public String getIphoneAPIKey() {
		return iphoneAPIKey;
	}

	public void setIphoneAPIKey(String iphoneAPIKey) {
		this.iphoneAPIKey = iphoneAPIKey;
	}

	public String getIphoneSecretKey() {
		return iphoneSecretKey;
	}

	public void setIphoneSecretKey(String iphoneSecretKey) {
		this.iphoneSecretKey = iphoneSecretKey;
	}

	public BaiduAppError getBaiduAppError() {
		return baiduAppError;
	}

	public void setBaiduAppError(BaiduAppError baiduAppError) {
		this.baiduAppError = baiduAppError;
	}
	
}
