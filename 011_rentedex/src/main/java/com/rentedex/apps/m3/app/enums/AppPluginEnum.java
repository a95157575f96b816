/*
 * Maps numeric app ids to plugin id strings in two separate tables. The outer enum pairs each
 * constant with an appId and a pluginId, and getPluginIdByAppId scans it to resolve an id. The
 * nested AppIdPluginMappingEnum puts the id in the constant name and holds only a string key.
 */
package com.rentedex.apps.m3.app.enums;

public enum AppPluginEnum {
	Collaboration(1, "collaboration"),      // 协同
	Form(2, "form") ,             // 表单
	Doc(3, "doc") ,               // 文档
	Edoc(4, "edoc") ,             // 公文
	Meeting(6, "meeting") ,       // 会议
	Bulletin(7, "bulletin") ,     // 通知公告
	News(8, "news") ,             // 新闻
	Bbs(9, "bbs") ,               // 讨论
	Inquiry(10, "inquiry") ,      // 调查
	Calendar(11, "calendar") ,    //日程
	Hr(17, "hr"),                  //人力资源
	Office(26, "office") ,
	Taskmanage(30, "taskmanage") ,        //任务
	Attendance(36, "attendance"),        //考勤
	Show(40, "show") ,            //共享服务
	Behavioranalysis(42, "behavioranalysis"), // 工作日志
	FormBiz(43, "formBiz") ,      // 表单业务
	FormAdvanced(47, "formAdvanced"),          //高级表单
	zx(61,"zx"),
	Addressbook(62,"addressbook"),
	Seeyonreport(63,"seeyonreport"),
	Vjoin(65,"vjoin");

	private int appId;
	private String pluginId;

	private AppPluginEnum(int appId, String pluginId) {
		this.appId = appId;
		this.pluginId = pluginId;
	}

	/**
	 * @return the appId
	 */
	public int getAppId() {
		return appId;
	}

	/**
	 * @param appId
	 *            the appId to set
	 */
	public void setAppId(int appId) {
		// Enum constants are single shared instances, so this changes the value for every caller,
		// including later getPluginIdByAppId scans.
		this.appId = appId;
	}

	/**
	 * @return the pluginId
	 */
	public String getPluginId() {
		return pluginId;
	}

	/**
	 * @param pluginId
	 *            the pluginId to set
	 */
	public void setPluginId(String pluginId) {
		this.pluginId = pluginId;
	}

	/**
	 * Returns the pluginId of the first constant whose appId matches, in declaration order; for
	 * example 47 gives "formAdvanced". An id with no constant returns null, except 60, which falls
	 * back to Doc's "doc".
	 */
	public static String getPluginIdByAppId(int appId) {
		for (AppPluginEnum appPluginEnum : AppPluginEnum.values()) {
			if (appPluginEnum.getAppId()==appId) {
				return appPluginEnum.getPluginId();
			}
		}
		if(appId == 60){
			return Doc.getPluginId();
		}
		return null;
	}

	/**
	 * Its keys are independent of the outer enum: APP_65 maps to "cap4" while Vjoin has appId 65,
	 * and APP_17 maps to "salary" while Hr has appId 17.
	 */
	public static enum AppIdPluginMappingEnum{
		APP_1("collaboration"),
		APP_3("doc"),
		APP_4("edoc"),
		APP_6("meeting"),
		APP_7("bulletin"),
		APP_8("news"),
		APP_9("bbs"),
		APP_10("inquiry"),
		APP_17("salary"),
		APP_18("blog"),
		APP_26("office"),
		APP_30("taskmanage"),
		APP_36("attendance"),
		APP_40("show"),
		APP_42("behavioranalysis"),
		APP_48("form"),
		APP_51("dee"),
		APP_59("index"),
		APP_61("zx"),
		APP_65("cap4"),
		APP_62("addressbook"),
		APP_63("seeyonreport"),
		APP_2001("formtalk"),
        APP_2002("xc"),
        APP_2003("didicar");

		AppIdPluginMappingEnum(String key){
			this.key = key;
		}
		private String key;
		public String getKey() {
			return key;
		}
		public String key(){
			return key;
		}
		
		/**
		 * Returns the first constant whose key equals the argument, or null when none does; a null
		 * argument matches nothing and also returns null.
		 */
		public static AppIdPluginMappingEnum value(String key){
			AppIdPluginMappingEnum[] enums = values();
			if(enums != null){
				for (AppIdPluginMappingEnum appIdPluginMappingEnum : enums) {
					if(appIdPluginMappingEnum.key().equals(key)){
						return appIdPluginMappingEnum;
					}
				}
			}
			
			return null;
		}
		
		/**
		 * Compares against constant names such as "APP_30", not keys; a null enumName throws
		 * NullPointerException.
		 */
		public static boolean hasEnumName(String enumName){
			AppIdPluginMappingEnum[] enums = values();
			if(enums != null){
				for (AppIdPluginMappingEnum appIdPluginMappingEnum : enums) {
					if(enumName.equals(appIdPluginMappingEnum.name())){
						return true;
					}
				}
			}
			return false;
		}
	}

}
