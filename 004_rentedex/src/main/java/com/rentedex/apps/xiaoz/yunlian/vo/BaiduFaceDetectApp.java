/*
 * Serializable bean for the face-detection app's ID, API key and secret key plus an error object,
 * with plain accessors and no validation.
 */
package com.rentedex.apps.xiaoz.yunlian.vo;

import java.io.Serializable;

public class BaiduFaceDetectApp implements Serializable {

	/**
	 * Negative serialVersionUID values are valid; on deserialisation only equality with the stored
	 * value matters.
	 */
	private static final long serialVersionUID = -80063378830558495L;

	private String faceDetectAppID;

	private String faceDetectAPIKey;

	private String faceDetectSecretKey;
	
	/**
	 * Kept beside the keys; nothing here clears the keys when this is set, or clears this when the
	 * keys are set.
	 */
	private BaiduAppError baiduAppError;

	public String getFaceDetectAppID() {
		return faceDetectAppID;
	}

	public void setFaceDetectAppID(String faceDetectAppID) {
		this.faceDetectAppID = faceDetectAppID;
	}

	public String getFaceDetectAPIKey() {
		return faceDetectAPIKey;
	}

	public void setFaceDetectAPIKey(String faceDetectAPIKey) {
		this.faceDetectAPIKey = faceDetectAPIKey;
	}

	public String getFaceDetectSecretKey() {
		return faceDetectSecretKey;
	}

	public void setFaceDetectSecretKey(String faceDetectSecretKey) {
		this.faceDetectSecretKey = faceDetectSecretKey;
	}

	public BaiduAppError getBaiduAppError() {
		return baiduAppError;
	}

	public void setBaiduAppError(BaiduAppError baiduAppError) {
		this.baiduAppError = baiduAppError;
	}
	
}
