/*
 * Holds the fixed keys, defaults, enums and URLs the NC integration uses for organisation sync,
 * message timestamps, date formats, record filtering and plugin switches. Most values are plain
 * strings used as configuration or category keys. A few are built from other constants, and three
 * are read from system properties once, when the interface is first initialized, so later property
 * changes are not seen during the run.
 */
package com.rentedex.apps.nc.constants;

import com.rentedex.apps.cip.seeyonconfig.context.CIPRentedexConfigProperties;

/**
 * NC系统接口缺省值常量定义
 */
public interface NCConstants {

	/**
	 * Enum constants are written in the exact case used as text, so name() returns them unchanged,
	 * for example option or isNewPerson.
	 */
	public enum ConditionalInquiries {option, data, desc, action, memo}

	public enum CommunicationType {mobile, officePhone, eMail, isNewPerson}
	
	public enum PostSource{omjob, jobrank}

	public enum LevelSource{dutyname, dutyrank, dutylevel}

	public enum MemberPropertiesKey{officenumber, telnumber, emailaddress, birthday, gender}

	public enum SYNC_TIME_TYPE {setTime,intervalTime}

	//auclient请求超时时间60s：
	public static final Integer TIMEOUT = 60000;

	// 默认时间段
	public static final String DEFAULTTIME = "2000-01-01 00:00:00";

	// 单位信息同步
	public static final String SYN_ACCOUNT = "com.rentedex.v3x.organization.domain.V3xOrgAccount";

	// 岗位信息同步
	public static final String SYN_POST = "com.rentedex.v3x.organization.domain.V3xOrgPost";

	// 职务信息同步
	public static final String SYN_LEVEL = "com.rentedex.v3x.organization.domain.V3xOrgLevel";

	// 部门信息同步
	public static final String SYN_DEPARTMENT = "com.rentedex.v3x.organization.domain.V3xOrgDepartment";

	// 部门信息同步（NC公司）
	public static final String SYN_DEPARTMENT_CORP = "com.rentedex.v3x.organization.domain.V3xOrgDepartment.nc.corp";

	// 人员信息同步
	public static final String SYN_MEMBER = "com.rentedex.v3x.organization.domain.V3xOrgMember";

	// 兼职同步
	public static final String SYN_ConcurrentPost_MAPPER = "com.rentedex.v3x.organization.domain.ConcurrentPost_MAPPER";

	// 人员绑定关系
	public static final String USER_BINDIND_MAPPER = "NC";

	// NC接口基础配置信息
	public static final String NC_Configuration = "com.v3x.plugin.nc.Configuration";

	// NC接口组织结构同步时间段-起始时间
	public static final String ORG_SYNC_DATE = "ORG_SYNC_DATE";

	// NC接口组织结构同步时间段-终止时间
	public static final String ORG_SYNC_TIME = "ORG_SYNC_TIME";

	// 定时循环重复时间
	public static final String TASK_REPEAT_TIME = "TASK_REPEATE_TIME";

	// NC消息时间戳获取配置项名称
	public static final String NCMsgConfigItem = "QueryNCMsgTimestamp";

	/**
	 * This is the config item name for the pending-message timestamp, kept apart from
	 * NCMsgConfigItem so the two timestamps are stored separately.
	 */
	public static final String NCPendingMsgConfigItem = "QueryNCPendingMsgTimestamp";

	// NC配置自动同步组织结构时间段
	public static final String NC_SYNCH_TIMESTAMP = "NC_SYNCH_TIMESTAMP";

	// NC是否自动同步组织结构
	public static final String CANAUTOORGSYNC = "AUTOORGSYNC";

	// NC选择同步组织内容
	public static final String ORG_SYNC_TYPE = "ORG_SYNC_TYPE";
    /**
     * The enum order matches the int constants below: ORG_SYNC_TYPE_AUTO is ordinal 0, HANDLE 1
     * and REQUIRE 2. ordinal() and the ints agree only while both keep this order.
     */
    public enum SynType {ORG_SYNC_TYPE_AUTO, ORG_SYNC_TYPE_HANDLE, ORG_SYNC_TYPE_REQUIRE}

    public static final int ORG_SYNC_TYPE_AUTO = 0;

	public static final int ORG_SYNC_TYPE_HANDLE = 1;

	public static final int ORG_SYNC_TYPE_REQUIRE = 2;

    /**
     * Appending this suffix to SYN_DEPARTMENT gives exactly SYN_DEPARTMENT_CORP, so the two values
     * must be changed together.
     */
    public static final String NC_CORP_A8_SUF = ".nc.corp";

	// 日期格式-年月日时分秒
	public static final String DATETIME_PARTTENHMS = "yyyy-MM-dd HH:mm:ss";

	// 日期格式-年月日时分
	public static final String DATETIME_PARTTENHM = "yyyy-MM-dd HH:mm";

	// 日期格式-年月日时
	public static final String DATETIME_PARTTENH = "yyyy-MM-dd HH";

	// 日期格式-年月日
	public static final String DATETIME_PARTTEN = "yyyy-MM-dd";
	
	//NC系统服务访问地址
	public static final String ncUrl = CIPRentedexConfigProperties.getSystemProperty(CIPRentedexConfigProperties.pluginDef.ntp,
            "nc.server.url.prefix");

	/**
	 * Built from ncUrl at initialization, so the full service address is fixed for the whole run.
	 * serviceUrl below is the same path without the prefix.
	 */
	public static final String ncServiceUrl = ncUrl + "/user/services/ReadBusinessService";

	public static final String serviceUrl = "/user/services/ReadBusinessService";
	
	//企业编码，通过企业编码传递参数到NC系统获取对应NC系统的库
	public static final String EHR_ACCOUTCODE= CIPRentedexConfigProperties.getSystemProperty(CIPRentedexConfigProperties.pluginDef.ntp,
	        "nc.accountcode");
	
	//NC单位同步项源数据ID字符串
	public static final String SYNC_TYPE = "SYNC_TYPE";
	
	//间隔时间字符串
	public static final String INTERVAL_TIME = "INTERVAL_TIME";
	
	/**
	 * Enable flags are stored as the strings 1 and 0, not as booleans. They share their text with
	 * FILDER_STATE_ALL and FILDER_STATE_NOT but are separate settings.
	 */
	public static final String FILDER_ENABLE = "1";
	
	public static final String FILDER_NOT_ENABLED= "0";
	
	public static final String FILDER_ENABLE_ITEM= "filder_enable";

	/**
	 * FILDER_DEPT below is this category text with _dept appended, so renaming this value does not
	 * rename FILDER_DEPT.
	 */
	public static final String FILDER_CATEGORY = "v3x_plugin_nc_Configuration_filder";
	
	/**
	 * The filter state codes are the strings 0, 1 and 2. FILDER_DEPT_TYPE_ALL and
	 * FILDER_DEPT_TYPE_PART end with the same digits as the ALL and PART states.
	 */
	public static final String FILDER_STATE_NOT = "0";
	
	public static final String FILDER_STATE_ALL = "1";
	
	public static final String FILDER_STATE_PART = "2";
	
	public static final String FILDER_DEPT = "v3x_plugin_nc_Configuration_filder_dept";

	/**
	 * Each department key is derived from FILDER_DEPT. For example, FILDER_DEPT plus _1 gives
	 * v3x_plugin_nc_Configuration_filder_dept_1. The person, post and level keys follow the same
	 * pattern, so changing FILDER_DEPT changes all five keys.
	 */
	public static final String FILDER_DEPT_TYPE_ALL = FILDER_DEPT + "_1";

	public static final String FILDER_DEPT_TYPE_PART = FILDER_DEPT + "_2";
	
	public static final String FILDER_DEPT_TYPE_PERSON = FILDER_DEPT + "_person";
	
	public static final String FILDER_DEPT_TYPE_POST = FILDER_DEPT + "_post";
	
	public static final String FILDER_DEPT_TYPE_LEVEL = FILDER_DEPT + "_level";
	
	//组织同步数据来源通信通道
	public static final String ORG_SYNC_COMMUNICATION = "org_sync_communication";
	
	public static final String FILDER_COMPATIBLE_CORP = "filder_compatible_corp";
	
	public static final String FILDER_CORP_FLAG = ":NC63";
	
	/**
	 * The controller passes this provider code to the multi-provider lookup when it builds the
	 * default pending section tree.
	 */
	public static final String DEFAULT_EHR= "0001";

    public static final String NC5VERSION = "nc5";
    
    public static final String NC6VERSION = "nc6";
    
    //NC事务服务插件启用标识
    public static final String BUSINESSPLUGINENABLEFLAG = "ncbusinessplatform.plugin.enabled";
    
    //NC业务服务插件启用标识
    public static final String NCBUSINESS_PLUGIN_ENABLED = "ncbusiness.plugin.enabled";

    //NC业务服务插件启用标识
    public static final String NCBUSINESS_PLUGIN_ENABLE = "ncbusiness.plugin.enable";

    
    //NC-uap单点登录、数据同步插件启用标识
    public static final String NCPLUGINENABLEFLAG = "nc.enabled";
    
    //NC-EAS数据同步插件启用标识
    public static final String EASPLUGINENABLEFLAG = "eas.enabled";
}
