package com.rentedex.apps.m3.common;

/**
 * Codes of the results that the mobile office's services answer with, and their messages.
 */
public enum ResultCode {
	SUCCESS(200, "success"),
	EMPTER_REQUEST_PARAMETERS_ERROR(1001, "请求参数为空"),
	ILLEGAL_REQUEST_PARAMETERS_ERROR(1002, "请求参数非法"),
	RESULT_CODE_SEVER_ERROR(500, "服务器内部错误"),
	HOT_DEPLOYMENT_SUCCESS(2000, "应用包加载成功"),
	HOT_DEPLOYMENT_M3FILES_NOT_EXIST(2001, "应用包文件不存在"),
	HOT_DEPLOYMENT_UPLOAD_APP_ERROR(2002, "应用包上传失败"),
	HOT_DEPLOYMENT_INIT_LOAD_APP_ERROR(2003, "应用包加载失败"),
	PUSH_SERVER_CONFIG_NOT_EXIST(3001, "推送服务器未配置"),
	PUSH_SERVER_CONNECT_FAIL(3002, "推送服务器连接失败"),
	NOT_PNS_SETTINGS(3003, "推送设置不存在");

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
