package com.rentedex.apps.m3.common;

/**
 * Codes of the results that the mobile office's services answer with, and their messages.
 */
public enum ResultCode {
	SUCCESS(200, "success"),
	EMPTER_REQUEST_PARAMETERS_ERROR(1001, "请求参数为空"),
	ILLEGAL_REQUEST_PARAMETERS_ERROR(1002, "请求参数非法"),
	RESULT_CODE_SEVER_ERROR(500, "服务器内部错误");

	private final int code;
	private final String name;

	ResultCode(int code, String name) {
		this.code = code;
		this.name = name;
	}

	public int getCode() {
		return code;
	}

	public String getName() {
		return name;
	}
}
