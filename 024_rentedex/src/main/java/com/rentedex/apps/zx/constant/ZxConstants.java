/*
 * Holds the string keys and fixed values used by the zx code: config item ids, the accepted values
 * of some items, result map keys, user sync type codes, skin settings and plugin property names.
 * The class declares only constants and has no logic.
 */
package com.rentedex.apps.zx.constant;

/**
 * 
 * 公共常量类
 *
 */
public class ZxConstants {

	//插件id
	public static final String PLUGIN_ZX = "zx";
	//悬浮红包插件id
	public static final String PLUGIN_HONGBAO = "hongbao";
	// uc配置项id
	public static final String UC_CONFIG_SWITCH = "uc_switch";
	
	/**
	 * These uc_ keys name the web, file and c2s ports, the inner and outer server addresses, and
	 * the file size setting. Only the key names are held here, not their values.
	 */
	public static final String UC_WEB_PORT = "uc_web_port";
	
	public static final String UC_FILE_PORT = "uc_file_port";
	
	public static final String UC_SERVER_INIP = "uc_server_inip";

	public static final String UC_SERVER_OUTIP = "uc_server_outip";
	
	public static final String UC_C2S_PORT = "uc_c2s_port";
	
	public static final String UC_FILE_SIZE = "uc_file_size";
	
	//通道选择：本地通道（local）、融云（rong）
	public static final String UC_CHANNEL = "uc_Channel";
	/**
	 * These are the two accepted values of the UC_CHANNEL item.
	 */
	public static final String ZX_CHANNEL_LOCAL = "local";
	public static final String ZX_CHANNEL_RONG = "rong";
	
	//部署形态：公有（public）、私有（private）
	public static final String UC_DEPLOYMENT = "uc_deployment";
	/**
	 * These are the accepted values of UC_DEPLOYMENT.
	 */
	public static final String UC_DEPLOYMENT_PRIVATE = "private";
	public static final String UC_DEPLOYMENT_PUBLIC = "public";
	//融云基本配置
	public static final String UC_APPKEY = "uc_rongAppKey";
	/**
	 * This is the name of the app secret setting, not the secret itself.
	 */
	public static final String UC_APPSECRET = "uc_rongAppSecret";
	public static final String UC_SERVICEIP = "uc_rongservice_ip";
	/**
	 * The navigation port and the API port are separate keys, so each can be set on its own.
	 */
	public static final String UC_SERVICENAVIPORT = "uc_rongservice_navi_port";
	public static final String UC_SERVICEAPIPORT = "uc_rongservice_api_port";
	/**
	 * This is the key for the token time limit; its unit is not defined here.
	 */
	public static final String UC_TOKENTIMELIMIT = "uc_tokentimelimit";
	//融云注册账户数限制
	public static final String UC_REGISTER_NUMBERS = "uc_register_numbers";
	
	/**
	 * The private license and app code keys are separate from LICENSE and APP_CODE further down.
	 */
	public static final String UC_PRIVATE_LICENSE = "uc_private_license";
	public static final String UC_PRIVATE_APPCODE = "uc_private_appcode";
	
	/**
	 * This is the key for the service's over-date setting.
	 */
	public static final String UC_RONGOVERDATE = "uc_rongservice_over_date";
	
	//集蓉名片启动配置
	public static final String UC_JRMF_ENABLE = "uc_jrmf_enable";
	//集蓉名片合作者ID
	public static final String UC_JRMF_PARTNERID = "jrmf_partnerid";
	//集蓉名片合作者密钥
	public static final String UC_JRMF_SECRETKEY = "jrmf_secretkey";
	
	//群人员上限配置
	public static final String UC_GROUPSIZE = "groupsize";
	
	//融云导航地址配置
    public static final String UC_NAVIURL = "naviurl";
    
    //融云API地址配置
    public static final String UC_APIURL = "apiurl";
    
	// PC客户端版本号
	public static final String UC_CLIENT_VERSION = "pc_client_version";
	
	// PC客户端（退役客户端）版本号
	public static final String UC_XP_CLIENT_VERSION = "pc_xp_client_version";
	
	// PC客户端强制更新标志
	public static final String UC_CLIENT_FORCEUPDATE = "pc_client_forceupdate";
	
	// 用户 添加
	public static final int SYN_TYPE_ADD = 1;
	// 用户 更新
	public static final int SYN_TYPE_UPDATE = 2;
	// 用户 删除
	public static final int SYN_TYPE_DELETE = 3;
	// 用户 修改密码
	public static final int SYN_TYPE_CHANGEPWD = 4;
	
	// 参数 状态
	public static final String STATUS = "status";
	// 参数 成功
	public static final String SUCCESSED = "successed";
	// 参数 失败
	public static final String FAILED = "failed";
	// 参数 异常信息
	public static final String ERROR = "error_message";
	// 参数 数据
	public static final String DATA = "data";
	
	// 私聊开关配置项id
	public static final String ZX_CONFIG_SWITCH = "zx_switch";
	//后台配置消息推送开关
	public static final String ZX_CONFIG_PUSHSETTING = "zx_push_enable";
	
	//PC连接服务器IP地址
	public static final String ZX_SERVICE_IP_FOR_PC = "uc_service_ip_for_pc";
	//M3手机连接服务器IP地址
	public static final String ZX_SERVICE_IP_FOR_M3 = "uc_service_ip_for_m3";
	
	// 配置项补偿同步的时间
	public static final String ZX_COMPENSATE_TIME = "zx_compensate_time";
	
	//配置项文件传输服务器使用哪种 local:本地服务器文件服务器    plugin： 私聊文件服务器
	public static final String ZX_FILE_TRANS_TYPE = "zx_file_trans_type";
	/**
	 * These are the values of ZX_FILE_TRANS_TYPE. The local value is the same string as
	 * ZX_CHANNEL_LOCAL and LOADING_LOCAL, so the bare value cannot tell which item it came from.
	 */
	public static final String ZX_FILE_TRANS_LOCAL = "local";
	public static final String ZX_FILE_TRANS_PLUGIN = "plugin";
	
	// 星群 本地服务器
	public static final String DIST_TYPE1 = "dist";
	// 星群 外部服务器
	public static final String DIST_TYPE2 = "dist2";
	
	//配置项做到登录时是否需要校验人员变化的属性的配置项
	//none不需要检测自动更新，auto，自动更新后台人员变化
	public static final String ZX_AUTH_TYPE = "zx_auth_type";
	/**
	 * These are the ZX_AUTH_TYPE values: none skips the check of user changes at login, and auto
	 * updates those changes.
	 */
	public static final String ZX_AUTH_NONE = "none";
	public static final String ZX_AUTH_AUTO = "auto";
	
	//消息开关不影响桌面TIP
	public static final String ZX_MESSAGE_SWITCH_ALLOW = "zx_message_switch_allow";
	//文件自动清理策略
	// 项参数:  章程--》配置项--》自动清理文件
	public static final String CLEAN_FILE_TYPE = "clean_file_type";
	// 自动清理文件-->永不清理
	public static final String CLEAN_FILE_FOREVER = "forever";
	// 自动清理文件-->1年前文件
	public static final String CLEAN_FILE_ONE_YEAR = "one_year";
	// 自动清理文件-->半年前文件
	public static final String CLEAN_FILE_HALF_YEAR = "half_year";
	// 自动清理文件-->三个月前文件
	public static final String CLEAN_FILE_THREE_MONTH = "three_month";
	// 自动清理文件-->一个月前文件
	public static final String CLEAN_FILE_ONE_MONTH = "one_month";
	
	/**
	 * A message link key and its app code, kept as given.
	 */
	public static final String THIRDPARTYLINKTYPE = "message.link.cip.message.url";
	public static final String THIRDPARTYAPPCODE = "39";
	
	//M3二维码创建群组判断使用群组ID
	public static final Long M3_GROUP_QR_ADMIN = 7004378101471200365L;
	//加载资源方式     net：在线模式；  local：离线模式；  net_local：在线模式+离线模式
	public static final String LOADING_TYPE = "loading_type";
	/**
	 * These are the three LOADING_TYPE values; net_local combines the online and offline modes.
	 */
	public static final String LOADING_LOCAL = "local";
	public static final String LOADING_NET = "net";
	public static final String LOADING_NET_LOCAL = "net_local";
	public static final String SOURCE = "source";
	//群里面最多群成员数量
	public static final int MAX_GROUP_MEMBER = 2000;
	
	//-----------------------------------章程皮肤定制化参数----------------------------------//
	//项参数:章程--》配置项--》皮肤定制化
	//License
	public static final String LICENSE = "license";
	//注册码
	public static final String APP_CODE = "app_code";
	
	//文字颜色处理
	public static final String SKIN_FONT_COLOR = "skin_font_color";
	//深色
	public static final String DARK_COLOR = "0";
	//浅色
	public static final String LIGHT_COLOUR = "1";
	
	//自定义图片存储路径
	public static final String CUSTOMIZE_IMAGE_PATH = "zx/images/skin/";
	
	//登录背景图片
	public static final String LOGIN_BG_NAME = "login_bg.jpg";
	
	//登录Logo
	public static final String LOGIN_LOGO_NAME = "logo.png";
	
	//自定义登录背景
	public static final String BG_CUSTOMIZE_TYPE = "bg_customize_type";
	//0为原始背景,1为自定义背景
	public static final String BG_TYPE_ORIGINAL = "0";
	/**
	 * The BG_CUSTOMIZE_TYPE values are the same 0 and 1 strings used for the logo values and for
	 * DARK_COLOR and LIGHT_COLOUR.
	 */
	public static final String BG_TYPE_CUSTOMIZE = "1";
	
	//自定义登录Logo--0表示原始,1表示自定义
	public static final String LOGO_CUSTOMIZE_TYPE = "logo_customize_type";
	//0为原始Logo,1为自定义Logo
	public static final String LOGO_TYPE_ORIGINAL = "0";
	/**
	 * The logo values mirror the background ones, so 0 means original and 1 means customized in
	 * both settings.
	 */
	public static final String LOGO_TYPE_CUSTOMIZE = "1";
	//-----------------------------------------------------------------------------------//
	
	//冒号
	public static final String COLON = ":";
	
	//-------------------------微讯插件属性----------------------------//
	public static final String LITTLEBROADCAST_PLUGIN = "littleBroadcastPlugin";
	//过期天数
	public static final String EXPIRATION_DAYS = "expirationDays";
	//-----------------------------------------------------------------------------------//
}
