package com.rentedex.apps.m3.app.vo;

import java.io.Serializable;

/**
 * The outcome of loading an uploaded app package.
 */
public class HotDeployVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private int resultCode;
	private String message;

	public int getResultCode() {
		return resultCode;
	}

	public void setResultCode(int resultCode) {
		this.resultCode = resultCode;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

}
