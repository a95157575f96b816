/*
 * Shared constants for the M3 mobile features: server API paths, config category/item key pairs,
 * application ID strings, numeric application type codes, i18n message keys, app-grouping arrays
 * and push-service property names. The String and primitive finals are compile-time constants,
 * which Java inlines into every class that reads them, so a changed value only reaches classes
 * recompiled against it. The Long arrays group the same application IDs by category; for example,
 * 36L in basicsArray is attendance, APP_ID_ATTENDANCE "36".
 */
package com.rentedex.apps.m3.core.constants;

import java.io.File;

/**
 * M3常量类
 */
public class M3Constants {
	
	//M3服务端apiPath
    public static final String CHECK_M3_SERVER_API_PATH = "/mobile_portal/api/m3/core/server/check";
    
    /**
     * Relative path built with the platform separator, so it reads
     * m3/images/login/loginQRImage.png on Unix and uses backslashes on Windows; it only names a
     * file once a caller puts a base folder in front of it.
     */
    public static final String M3_QR_IMAGE_FILE_PUTH = "m3" + File.separator + "images" + File.separator + "login"
            + File.separator + "loginQRImage.png";//登录二维码存放地址
    
    /**
     * Like the other /mobile_portal/api entries, this holds only a path, so a server address must
     * be combined with it before it can be requested.
     */
    public static final String PUSH_SERVER_API_PATH = "/mobile_portal/api/pns/message/send/batch/6_1sp1"; // push服务端message协议
    
    public static final String M3_SYSTEM_CONFIG_API_PATH = "/mobile_portal/api/m3/core/sysCheck/m3SystemConfig";//自身系统配置
    
    public static final String M3_PUSH_CHANNEL_CHECK_API_PATH = "/mobile_portal/api/m3/core/sysCheck/m3AppPushChannel";//检测push通道接口地址
    
    //M3登录配置相关字段
    public static final String M3_CONFIG_LOGIN_SETTING_CATEGORY = "m3_login_setting_category";
    /**
     * Settings are addressed by a category string plus an item string, so each category/item pair
     * here has to be renamed together or the stored entry no longer matches.
     */
    public static final String M3_CONFIG_LOGIN_SETTING_ITEM = "m3_login_setting_item";
    
    //M3管理员设置权限配置
    public static final String ACCOUNT_ADMIN_SETTING_PERMISSION_CONFIG_CATEGORY = "M3_NavBar_GroupAdmin_SettingPermission_Update_Category";
    /**
     * Unlike the other pairs, this one uses mixed case; string keys compare case-sensitively, so
     * the exact casing is part of the key.
     */
    public static final String ACCOUNT_ADMIN_SETTING_PERMISSION_CONFIG_ITEM = "M3_NavBar_GroupAdmin_SettingPermission_Update_Item";
    
    //M3 PNS参数配置
    public static final String PNS_UPDATE_SETTING_CONFIG_CATEGORY = "m3_pns_setting_config_category";
    public static final String PNS_UPDATE_SETTING_CONFIG_ITEM = "m3_pns_setting_config_item";
    
    //M3 服务器地址二维码参数配置
    public static final String SERVER_ADDRESS_BARCODE_CONFIG_CATEGORY = "m3_server_address_barcode_category";
    public static final String SERVER_ADDRESS_BARCODE_CONFIG_ITEM = "m3_server_address_barcode_item";
    
    //M3支持应用ID
    public static final String APP_ID_COLLABORATION 		= "1";  //协同
	/**
	 * Application IDs are decimal strings, while the grouping arrays below hold the same IDs as
	 * Long values, so a comparison needs a conversion, e.g. Long.parseLong(APP_ID_FORM) gives 2.
	 */
	public static final String APP_ID_FORM              	= "2";  //表单
	public static final String APP_ID_DOC 					= "3";  //文档
	public static final String APP_ID_EDOC       	 	    = "4";  //公文
	public static final String APP_ID_PLAN 					= "5";  //计划
	public static final String APP_ID_MEETING 		    	= "6";  //会议
	public static final String APP_ID_BULLETIN        		= "7"; //公告栏
	public static final String APP_ID_NEWS           		= "8";  //新闻
	public static final String APP_ID_BBS             		= "9";  //讨论区
	public static final String APP_ID_INQUIRY              		= "10";  //调查
	public static final String APP_ID_TIMEARRANGELIST      		= "11";  //日程
	/**
	 * IDs are not contiguous (13, 15 and 16 are absent, for example), so no ID can be derived by
	 * counting from a neighbour.
	 */
	public static final String APP_ID_SYSMSG = "12"; //消息
	public static final String APP_ID_PROJECT = "14"; //项目
	public static final String APP_ID_HR = "17"; //人资
	public static final String APP_ID_BLOG = "18"; //博客
	public static final String APP_ID_OFFICE = "26"; //工资
	public static final String APP_ID_PROJECTTASK = "30"; //任务
	public static final String APP_ID_ATTENDANCE = "36"; //考勤
	public static final String APP_ID_SHOW = "40"; //showdoc
	public static final String APP_ID_PERSONALBEHAVIORANALYSIS = "42"; //行为分析
	public static final String APP_ID_BIZ = "43"; //业务集成
	public static final String APP_ID_FORMQUERY = "48"; //表单查询
	public static final String APP_ID_CMP = "49"; //自定义集成
	public static final String APP_ID_DEE = "51"; //mip集成
    public static final String APP_ID_WORKBENCH = "52"; //工作台
	public static final String APP_ID_MESSAGE = "55"; //消息中心（消息列表，系统消息）
    public static final String APP_ID_MY = "56"; //我的中心（个人信息等）
    public static final String APP_ID_TODO = "58"; // todo
    public static final String APP_ID_INDEX = "59"; // 移动看板
	public static final String APP_ID_MYCOLLECTION = "60"; //我的关注
	public static final String APP_ID_UC = "61"; //uc
	public static final String APP_ID_CONTACT = "62"; //通讯录
	public static final String APP_ID_SEEYONREPORT = "63"; //报表
	public static final String APP_ID_CAP4 = "66"; //CAP4
	public static final String APP_ID_SEEYONREPORTCENTER = "70"; //帆软报表
	public static final String APP_ID_FORMTALK = "2001";// 表单讨论
    public static final String APP_ID_XIECHEN = "2002";// 协程
    public static final String APP_ID_DIDI = "2003";// DIDI
    public static final String APP_ID_PHONEMEETING = "2004";// 电话会议
    public static final String APP_ID_QIYEZIJIAN = "10004";// 企业资信
    /**
     * The only negative ID here, so any code that parses these IDs must accept a leading minus
     * sign.
     */
    public static final String APP_ID_SHORTCUT = "-20000";			//快捷入口
	/**
	 * Its numeric value 96511 equals APP_TYPE_PORTAL, so the same number appears both as an app ID
	 * string and as a type code.
	 */
	public static final String APP_ID_PORTAL = "96511"; //网站设计器
	
	//应用固定类型
	public static final long APP_TYPE_DEF_BASICS = 10001;		//基础应用
	/**
	 * Fixed category codes occupy 10001 to 10007 (10004 is declared last), while logical types
	 * start at 20001, so the two ranges do not overlap.
	 */
	public static final long APP_TYPE_DEF_BIZ = 10002;			//业务应用
	public static final long APP_TYPE_DEF_THIRD = 10003;		//第三方应用
    public static final long APP_TYPE_DEF_BUSINESS_DATA = 10005; //业务数据
    public static final long APP_TYPE_DEF_CULTURE = 10006; //企业文化
    public static final long APP_TYPE_DEF_MY_TOOLS = 10007; //我的工具
    public static final long APP_TYPE_DEF_XZ_AI = 10004; //小致智能
    //应用逻辑类型
    public static final long APP_TYPE_DEF_SHORTCUT = 20001;		//快捷入口
    public static final long APP_TYPE_DEF_NOT_VIEW = 20002;		//后台运行
    public static final long APP_TYPE_DEF_MY_MENU = 20003;		//我的菜单
    public static final long APP_TYPE_PORTAL					=96511;	//门户应用
    
    /**
     * These are message keys rather than display text, one per fixed category; the visible label
     * comes from the locale's resource bundle.
     */
    public static final String APP_FROM_BASICS = "m3.app.manager.appFrom.basics"; 	//应用来源国际化 基础应用
    public static final String APP_FROM_THIRD = "m3.app.manager.appFrom.third"; 	//应用来源国际化 第三方应用
    public static final String APP_FROM_BIZ = "m3.app.manager.appFrom.biz"; 	//应用来源国际化 业务应用
    public static final String APP_FROM_BUSINESS_DATA = "m3.app.manager.appFrom.businessData"; 	//应用来源国际化 业务数据
    public static final String APP_FROM_CULTURE = "m3.app.manager.appFrom.culture"; 	//应用来源国际化 企业文化 
    public static final String APP_FROM_MY_TOOLS = "m3.app.manager.appFrom.myTool"; 	//应用来源国际化 我的工具
    
    //协同,会议,文档,日程,任务,考勤,公文,消息中心,todo,工作台
    public static Long [] basicsArray = {1L, 6L, 3L,
    									11L, 30L,
    									36L, 4L, 55L,
    									58L, 52L};
    //帆软报表,表单查询,行为分析
    public static Long [] businessArray = {70L, 48L,
										42L
    									};
    //新闻,公告栏,showdoc,调查,讨论区
    public static Long [] cultureArray = {8L, 7L, 40L,
    									10L, 9L};
    //移动看板,人资,我的关注,我的中心,通讯录
    public static Long [] myToolsArray = {59L, 17L, 60L,
										56L, 62L};
    public static final String APP_FROM_XZAI = "m3.app.manager.appFrom.xzai"; 	//应用来源国际化 小致智能
    /*M3 i18n multiLocale*/
    public static final String BUNDLE_NAME_THIRD_APP_SUITE="third.app.suite";

    public static final String M3_VERSION_CONFIG_GROUP = "M3_VERSION_CONFIG_GROUP"; //M3正式版 测试版切换 config
    public static final String M3_VERSION_CONFIG_ITEM = "M3_VERSION_CONFIG_ITEM"; //M3正式版 测试版切换 config

    public static final String M3_START_PAGE_IS_ACCOUNT_EDIT_GROUP = "M3_START_PAGE_IS_ACCOUNT_EDIT_GROUP"; //M3 起始页 账号编号开关 config
    public static final String M3_START_PAGE_IS_ACCOUNT_EDIT_ITEM = "M3_START_PAGE_IS_ACCOUNT_EDIT_ITEM "; //M3 起始页 账号编号开关 config
    public static final String M3_BANNER_AUTH_EDIT_GROUP = "M3_BANNER_AUTH_EDIT_GROUP"; //M3 起始页 广告到期开关 config
    public static final String M3_BANNER_AUTH_EDIT_ITEM = "M3_BANNER_AUTH_EDIT_ITEM"; //M3 起始页 广告到期开关 config

    /*推送Push系统信息*/
    public static final String SYSTEM_BAIDU_IPHONE_APIKEY = "baidu.ios.iPhone.apiKey";
    /**
     * No credentials are held here: these strings are property names, grouped per push vendor and
     * platform, under which the keys are stored.
     */
    public static final String SYSTEM_BAIDU_IPHONE_SECRETKEY = "baidu.ios.iPhone.secretKey";
    public static final String SYSTEM_BAIDU_IPHONE_IN_HOUSE_APIKEY = "baidu.ios.iPhoneInHouse.apiKey";
    public static final String SYSTEM_BAIDU_IPHONE_IN_HOUSE_SECRETKEY = "baidu.ios.iPhoneInHouse.secretKey";
    public static final String SYSTEM_BAIDU_ANDROID_APIKEY = "baidu.android.apiKey";
    public static final String SYSTEM_BAIDU_ANDROID_SECRETKEY = "baidu.android.secretKey";

    public static final String SYSTEM_XIAOMI_ANDROID_APIKEY = "xiaomi.android.apiKey";
    public static final String SYSTEM_XIAOMI_ANDROID_SECRETKEY = "xiaomi.android.secretKey";
    public static final String SYSTEM_XIAOMI_ANDROID_PACKAGE_NAME = "xiaomi.android.package_name";

    public static final String SYSTEM_HUAWEI_ANDROID_APIID = "huawei.android.apiId";
    /**
     * The constant is called APPKEY but its property name ends in apiKey; lookups use the string
     * value, so the constant name has no effect on which property is read.
     */
    public static final String SYSTEM_HUAWEI_ANDROID_APPKEY = "huawei.android.apiKey";

    /**
     * 华为推送相关的常量
     */
    public static final String HUAWEI_PUSH_API_PATH = "https://api.push.hicloud.com/pushsend.do"; // HUAWEI请求推送API接口地址路径
    /**
     * 百度推送相关的常量
     */
    public static final String BAIDU_PUSH_API_PATH_HOST = "api.tuisong.baidu.com"; // 百度请求推送API接口地址路径
    /**
     * A full HTTPS URL like the Huawei entry, whereas the Baidu entry above is a bare host name
     * with no scheme or path, so the two forms cannot be swapped.
     */
    public static final String XIAOMI_PUSH_API_PATH = "https://api.xmpush.xiaomi.com/v3/message/regid"; // 小米请求推送API接口地址路径

    /**
     * A compile-time false constant: javac may leave out code guarded by if (C_bM3LoginLock_Use)
     * in calling classes, so turning the lock on requires recompiling those callers.
     */
    public static final boolean C_bM3LoginLock_Use = false; //是否启用M3登陆，用户锁功能
}
