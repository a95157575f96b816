/*
 * String constants naming client-type values and request keys; MCmpAppInfoUtils compares the
 * client type against these values.
 */
package com.rentedex.apps.m1.cmp.ai.vo;

import com.rentedex.apps.m1.common.vo.MBaseVO;

/**
 * 标识客户端类型和获取数据方式key
 */
public class MCmpAppInfoKeyConstants extends MBaseVO{
	
	/**
	 * 标识M3上端的平台类型
	 */
	public static String C_sClientType = "clientType";
	
	/**
	 * 查询应用管理信息,版本号key
	 */
	public static final String C_sOperation_version = "opearationVersion";
	
	/**
	 * Comparisons use case-sensitive equals, so a value such as "Android" does not match and gets
	 * iOS addresses.
	 */
	public static final String C_sClientType_android = "android";
	
	public static final String C_sClientType_iPad = "ipad";
	
	public static final String C_sClientType_iPhone = "iphone";
	
	public static final String C_sClientType_androidPad = "androidPad";
}
