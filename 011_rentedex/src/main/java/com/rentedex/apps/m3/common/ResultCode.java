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
	NOT_APP_INFO(2004, "应用包不存在"),
	INVALID_MD5(2005, "无效的MD5值"),
	NOT_CHENGE_MD5(2006, "应用包没有更改"),
	CHENGED_MD5(2007, "应用包已更改"),
	PUSH_SERVER_CONFIG_NOT_EXIST(3001, "推送服务器未配置"),
	PUSH_SERVER_CONNECT_FAIL(3002, "推送服务器连接失败"),
	NOT_PNS_SETTINGS(3003, "推送设置不存在"),
	USER_NOT_EXIST(1010, "m3.user.not.exist"),
	USER_NOT_EXIST_LOIGN(1011, "m3.login.user.not.exist"),
	USER_NOT_AUTHORIZED(1012, "m3.user.not.authorized"),
	REQUEST_TYPE_ERROR(1013, "m3.request.type.error"),
	LIMIT_BINDED_LOGIN(1014, "m3.bind.limit.login"),
	BINDED_BUT_LOGIN_FORBIDDEN(1015, "m3.bind.login.forbidden"),
	HIGH_SAFE_LEVEL(1016, "m3.bind.high.safe.level"),
	BINDED_BY_OTHER(1017, "m3.bind.by.other"),
	BINDED_BUT_MATCH_TYPE(1018, "m3.bind.type.not.match"),
	M3_LOGIN_ERROR_VERIFYCODE(1019, "m3.login.error.verifycode"),
	M3_LOGIN_ERROR_PDERROR(1020, "m3.login.error.password"),
	M3_LOGIN_ERROR_DEV_LOCK(1021, "m3.login.error.device.lock"),
	PASSWORD_STRONG_ERROR(1022, "m3.modify.password.check.strong"),
	REQUEST_TRUSTDO_SDK_SERVER_EXCEPTION(9527, "m3.trustdo.sdk.server.exception");

	private final int code;
	private final String name;
	/** The values of the message (tries left, minutes locked), set by the check that answers the code, kept per thread. */
	private final ThreadLocal<String> threadParms = new ThreadLocal<String>();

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

	/**
	 * The name of the code's result, null for a code that none has.
	 */
	public static String getName(int code) {
		for (ResultCode resultCode : values()) {
			if (resultCode.code == code) {
				return resultCode.name;
			}
		}
		return null;
	}

	public String getParms() {
		return threadParms.get();
	}

	public void setParms(String parms) {
		threadParms.set(parms);
	}
}
