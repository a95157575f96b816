/*
 * Holds the tool's fixed strings: relative output directories and file base paths, the tool
 * version and title, a property key and the path of the settings file.
 */
package com.rentedex.apps.nc.check.tool.util;

/** 
 * <p>Title: 精灵常量维护</p>
 * <p>Description: 系统常量维护</p>
 */
public final class CheckConstants {

	public static final String CORRECTDIR = "./纠错报告";

	/**
	 * The "/." segment points to the same directory, so the path resolves to a file inside
	 * CORRECTDIR.
	 */
	public static final String CORRECTFILE = CORRECTDIR + "/." + "/NC集成纠错报告";

	public static final String REPORTDIR = "./report";

	public static final String REPORTFILE = REPORTDIR + "/." + "/report";
	
	// 工具版本
	public static final String TOOLVERSION = "V5.6";
	
	//NC版本
	public static final String VERSION = "ntp.aancversion";
	
	// 工具标题
	public static final String TOOLTITLE = "NC集成实施工具";
	
	// 工具生成使用的系统参数
	public static final String TOOLEDITSETPATH = "./sytem.properties";

}
