/*
 * Collects shared constants for the UC module as public static finals on a class that holds no
 * state. Most String constants are key names for stored settings, grouped by server, mobile
 * service, payment and client version. A few are values instead (the two deployment modes and the
 * result words), and the int and float constants are sync type codes and a version number. When
 * these strings are used as keys, case matters, so "Secret_Key", "uc_Channel" and
 * "uc_deploymentChannel" will not match all-lowercase spellings.
 */
package com.rentedex.apps.uc.constant;

public class UcConstants {
	/**开关：决定A8前台是否启用UC客户端配置信息*/
	public static final String UC_CONFIG_SWITCH = "uc_switch";
	/**同步时间*/
	public static final String UC_SYN_TIME = "uc_syn_time";
	/**S2S端口*/
	public static final String UC_S2S_PORT = "uc_s2s_port";
	/**S2S主机*/
	public static final String UC_S2S_HOST = "uc_s2s_host";
	/**WEB端口*/
	public static final String UC_WEB_PORT = "uc_web_port";
	/**FILE端口*/
	public static final String UC_FILE_PORT = "uc_file_port";
	
	
	/**A8的端口*/
	public static final String A8_S2S_PORT = "a8_s2s_port";
	/**A8的主机地址*/
	public static final String A8_S2S_HOST = "a8_s2s_host";
	/**a8服务配置样式*/
	public static final String A8_Server_Style="a8_server_style";
	
	/**M1的端口*/
	public static final String M1_S2S_PORT = "m1_s2s_port";
	/**M1的主机地址*/
	public static final String M1_S2S_HOST = "m1_s2s_host";
	
	/**UC IM服务器内网IP*/
	public static final String UC_SERVER_INIP = "uc_server_inip";
	/**UC IM服务器外网IP*/
	public static final String UC_SERVER_OUTIP = "uc_server_outip";
	/**UC C端口*/
	public static final String UC_C2S_PORT = "uc_c2s_port";
	/**UC 是否第一次配置*/
	public static final String UC_CONFIG_FIRST = "uc_config_first";
	/**UC 文件大小*/
	public static final String UC_FILE_SIZE = "uc_file_size";
		/**加密密匙*/
	public static final String UC_SECRET_KEY = "Secret_Key";
		/** 版本 */
	public static final String UC_MX_VERSION = "uc_mx_version";	
   /** 部署方式 */
	public static final String UC_CONFIG_DEPLOYMENTMODE = "uc_config_deploymentmode";
   /** 实施渠道 */
	public static final String UC_DEPLOYMENTCHANNEL = "uc_deploymentChannel";
	
	/** 渠道 */
	public static final String UC_CHANNEL= "uc_Channel";
	/** 数据库部署方式 */
	public static final String UC_DEPLOYMENT = "uc_deployment";
   /** 部署方式常量 */
	public static final String UC_DEPLOYMENT_PRIVATE = "private";
	/**
	 * Together with UC_DEPLOYMENT_PRIVATE, these are the two deployment-mode values defined here;
	 * unlike the keys around them, they are values a setting may hold, not setting names.
	 */
	public static final String UC_DEPLOYMENT_PUBLIC = "public";
	/**移动端appkey*/
	public static final String UC_APPKEY = "uc_rongAppKey";
	/**移动端appsecret*/
	public static final String UC_APPSECRET = "uc_rongAppSecret";
	/**服务IP*/
	public static final String UC_SERVICEIP = "uc_rongservice_ip";
	/**导航端口*/
	public static final String UC_SERVICENAVIPORT = "uc_rongservice_navi_port";
	/**服务端口*/
	public static final String UC_SERVICEAPIPORT = "uc_rongservice_api_port";
	/**服务器版本*/
	public static final float UC_SERVER_VER = 3.0F;
	/**时间期限*/
	public static final String UC_TOKENTIMELIMIT = "uc_tokentimelimit";
	/**融云过期时间 */
	public static final String UC_RONGOVERDATE = "uc_rongservice_over_date";
	
	/***************************jrmf移动支付配置********************************/
	/** 移动支付开关*/
	public static final String UC_JRMF_ENABLE = "uc_jrmf_enable";
	/***移动支付PARTNERID*/
	public static final String UC_JRMF_PARTNERID="jrmf_partnerid";
	/***移动支付SECRETKEY*/
	public static final String UC_JRMF_SECRETKEY = "jrmf_secretkey";
    /***最大群组人数*/
	public static final String UC_GROUPSIZE="groupsize";
	/**导航地址*/
	public static final String UC_NAVIURL = "naviurl";
	/**接口地址*/
	public static final String UC_APIURL = "apiurl";
	
	/**客户端版本号**/
	public static final String UC_CLIENT_VERSION = "pc_client_version";
	/**XP客户端版本号**/
	public static final String UC_XP_CLIENT_VERSION = "pc_xp_client_version";
	/**是否强制更新客户端**/
	public static final String UC_CLIENT_FORCEUPDATE = "pc_client_forceupdate";		
	/**同步类型：用户新增*/
	public static final int SYN_TYPE_ADD = 1;
	/**同步类型：用户编辑*/
	public static final int SYN_TYPE_UPDATE = 2;
	/**同步类型：用户删除*/
	public static final int SYN_TYPE_DELETE = 3;
	/**同步类型：用户修改密码*/
	public static final int SYN_TYPE_CHANGEPWD = 4;
	
	/**
	 * SUCCESSED and FAILED are outcome words, while ERROR and DATA are key names rather than
	 * outcomes, so the two pairs play different roles.
	 */
	public static final String SUCCESSED = "successed";
	public static final String FAILED = "failed";
	public static final String ERROR = "error_message";
	public static final String DATA = "data";
}
