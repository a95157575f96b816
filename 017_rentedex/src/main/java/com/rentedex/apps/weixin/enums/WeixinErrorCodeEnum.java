/*
 * Holds known error codes with their message keys and two descriptions, and translates a code and
 * message pair into its description; getValue returns desc and getText returns advance.
 */
package com.rentedex.apps.weixin.enums;

import com.rentedex.ctp.common.code.EnumsCode;

public enum WeixinErrorCodeEnum implements EnumsCode {
	success("0","request.success","请求成功","调用钉钉接口成功"),
	system_busy("-1","system.busy","系统繁忙","服务器暂不可用，建议稍后再重试1次，最多重试3次"),
	invalid_temporary_code("40029","invalid temporary code","临时code非法","不允许重复使用临时code");
	
	private String code;	
	private String message;
	private String desc;
	private String advance;
	
	private WeixinErrorCodeEnum(String code,String message,String desc,String advance){
		this.code=code;
		this.message=message;
		this.desc=desc;
		this.advance=advance;
	}
	
	@Override
	public String getValue() {
		return this.desc;
	}

	@Override
	public String getText() {
		return this.advance;
	}

	public String getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	/**
	 * Both code and msg must match a constant. Otherwise msg comes back unchanged, so ("40029",
	 * "x") yields "x".
	 */
	public static String getValue(String code,String msg){
		for(WeixinErrorCodeEnum one : WeixinErrorCodeEnum.values()){
			if(one.getCode().equals(code) && one.getMessage().equals(msg)){
				return one.getValue();
			}
		}
		return msg;
	}
}
