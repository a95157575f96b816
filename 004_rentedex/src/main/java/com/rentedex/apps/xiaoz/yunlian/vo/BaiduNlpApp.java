/*
 * Serializable bean for the NLP app's ID, API key and secret key plus an error object, exposed
 * through plain getters and setters.
 */
package com.rentedex.apps.xiaoz.yunlian.vo;

import java.io.Serializable;

public class BaiduNlpApp implements Serializable {

	/**
	 * Keep this id fixed unless instances serialized earlier should stop deserialising.
	 */
	private static final long serialVersionUID = -2896407168321645011L;

	private String nlpAppID;

	private String nlpAPIKey;

	private String nlpSecretKey;

	/**
	 * Set separately from the key fields; either one may be null.
	 */
	private BaiduAppError baiduAppError;

	public String getNlpAppID() {
		return nlpAppID;
	}

	public void setNlpAppID(String nlpAppID) {
		this.nlpAppID = nlpAppID;
	}

	public String getNlpAPIKey() {
		return nlpAPIKey;
	}

	public void setNlpAPIKey(String nlpAPIKey) {
		this.nlpAPIKey = nlpAPIKey;
	}

	public String getNlpSecretKey() {
		return nlpSecretKey;
	}

	public void setNlpSecretKey(String nlpSecretKey) {
		this.nlpSecretKey = nlpSecretKey;
	}

	public BaiduAppError getBaiduAppError() {
		return baiduAppError;
	}

	public void setBaiduAppError(BaiduAppError baiduAppError) {
		this.baiduAppError = baiduAppError;
	}

}
