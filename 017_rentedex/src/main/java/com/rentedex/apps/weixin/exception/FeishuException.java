package com.rentedex.apps.weixin.exception;

/**
 * An error that the platform's interface answered: its code, its message and a description for the user.
 */
public class FeishuException extends Exception {

	private static final long serialVersionUID = 1L;

	private final String code;

	private final String desc;

	public FeishuException(String code, String message, String desc) {
		super(message);
		this.code = code;
		this.desc = desc;
	}

	public String getCode() {
		return code;
	}

	public String getDesc() {
		return desc;
	}

}
