/*
 * Serializable bean for the image-classification app's ID, API key and secret key plus an error
 * object; the accessors store values as given, null included.
 */
package com.rentedex.apps.xiaoz.yunlian.vo;

import java.io.Serializable;

public class BaiduImageClassifyApp implements Serializable {

	/**
	 * Changing this id makes instances serialized earlier fail to deserialize with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 5363828195128348054L;
	
	private String imageClassifyAppID;
	
	private String imageClassifyAPIKey;
	
	private String imageClassifySecretKey;
	
	/**
	 * Error object carried alongside the keys; it does not depend on them and may be null.
	 */
	private BaiduAppError baiduAppError;

	public String getImageClassifyAppID() {
		return imageClassifyAppID;
	}

	public void setImageClassifyAppID(String imageClassifyAppID) {
		this.imageClassifyAppID = imageClassifyAppID;
	}

	public String getImageClassifyAPIKey() {
		return imageClassifyAPIKey;
	}

	public void setImageClassifyAPIKey(String imageClassifyAPIKey) {
		this.imageClassifyAPIKey = imageClassifyAPIKey;
	}

	public String getImageClassifySecretKey() {
		return imageClassifySecretKey;
	}

	public void setImageClassifySecretKey(String imageClassifySecretKey) {
		this.imageClassifySecretKey = imageClassifySecretKey;
	}

	public BaiduAppError getBaiduAppError() {
		return baiduAppError;
	}

	public void setBaiduAppError(BaiduAppError baiduAppError) {
		this.baiduAppError = baiduAppError;
	}
	
}
