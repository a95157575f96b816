/*
 * Fixed push-result statuses, each pairing a numeric code stored in push logs with a bilingual
 * display name.
 */
package com.rentedex.apps.m3.message.utils;

public enum MessageStatusEnum {
	//正常状态
	SEND(200, "Send Successfully（发送成功）"),
	SENDING(201, "Sending（正在发送）"),
	//异常状态
	SEND_FAIL(-100, "Fail In Send（发送失败）"),
	NOT_OPEN_NOTIFICATION(-300, "Not Open Notification（没有开启消息通知）"),
	NOT_OPEN_SYSTEM_NOTIFICATION(-301, "Not Open System Notification（没有开启该应用的消息接收提示）"),
	NO_REGIST(-101, "No Registration Device（没有注册设备）"),
	M3_SERVER_DISABLED(-404, "M3 Server Disabled（M3服务器不可用）"),
	URL_ERROR(-50011, "M3 Push Server Url Error（M3推送地址错误）"),
	PUSH_SERVICE_DISABLED(-50012, "M3 Push Service Disabled（推送服务器不可用）"),
	PUSH_SERVICE_CONFIG_DISABLED(-50013, "M3 Server is not configured（未配置M3推送服务器地址或端口）"),
	
	STATUS_IS_NULL(-50013, "status is null"),
	ERROR(-1, "ERROR");
	
	MessageStatusEnum(int code, String name){
		this.code=code;
		this.name=name;
	}
	private int code;
	private String name;
	public int getCode() {
		return code;
	}
	public String getName() {
		return name;
	}
	
	//根据code获取status对象，找不到时返回SEND_FAIL
	public static MessageStatusEnum getStatusByCode(int code){
		// Searches in declaration order and returns the first match, so code -50013, shared by
		// PUSH_SERVICE_CONFIG_DISABLED and STATUS_IS_NULL, always resolves to
		// PUSH_SERVICE_CONFIG_DISABLED.
		for(MessageStatusEnum enun:MessageStatusEnum.values()){
			if(enun.getCode()==code){
				return enun;
			}
		}
		return SEND_FAIL;
	}
}
