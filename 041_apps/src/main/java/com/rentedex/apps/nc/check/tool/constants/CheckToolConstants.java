/*
 * Holds fixed resource paths, a configuration key and service paths shared by the check tool. Only
 * D_SOURCE_FILE_PATH is computed: it is read once from the dataSourceFile system property when the
 * class loads, so it is null if that property was not set at that moment.
 */
package com.rentedex.apps.nc.check.tool.constants;

public final class CheckToolConstants {
	

	/**
	 *	各个检查项包：
	 * 	
	 * 	默认的检查项目所在的包
	 */
	public static final String CHECK_ITME_PAG_DEFAULT = "com.rentedex.apps.nc.check.tool.service.item.impl";
	
	/**
	 * 检查项的设置文件
	 */
	public static final String CHECK_ITEM_PATH = "conf/checkitem.properties";
	
	/**
	 * 页面上面板的设置文件
	 */
	public static final String TABBED_PANE = "conf/tabbed.properties";
	
	/**
	 * 数据源配置文件所在目录，取自系统属性 dataSourceFile
	 */
	public static final String D_SOURCE_FILE_PATH = System.getProperty("dataSourceFile");
	
	/**
	 * 日志
	 */
	public static final String LOG_4J = "conf/log4j.properties";
	
	/**
	 * 系统参数
	 */
	public static final String SYSTEM_PROPERTIES = "systemCtp.properties";
	
	/**
	 * 外网地址的KEY。
	 */
	public static final String INTERNET_URL_KEY = "internet.site.url";
	
	/**
	 * A8表单到NC的服务接口路径
	 */
	public static final String A8Form2NC = "/service/OABus";
	
	/**
	 * 发送流程状态驱动到NC接口
	 */
	public static final String SEND_FLOW_STATE_INTERFACE = "/service/A8Approve";
	
}
