/*
 * Gathers the fixed values the U8 integration shares: configuration and polling keys, organisation
 * sync type codes, date patterns, filter state codes and filter category keys, plus small enums
 * whose constant names serve as option and property keys. Every field is a literal except the two
 * server addresses, u8Url and u8ServiceUrl. Those are read from the system property
 * u8.server.url.prefix once, when the interface is first initialized, so a later change to that
 * property is not seen.
 */
package com.rentedex.apps.u8.constants;

import com.rentedex.ctp.common.AppContext;

/**
 * U8的配置常量
 * 
 * 
 */
public interface U8Constants {
	
	/**
	 * 默认时间
	 */
	public static final String DEFAULTTIME = "2000-01-01 00:00:00";
	
	public static final String SYN_ACCOUNT = "com.rentedex.v3x.organization.domain.V3xOrgAccount";
	
	public static final String SYN_POST = "com.rentedex.v3x.organization.domain.V3xOrgPost";
	
	public static final String SYN_LEVEL = "com.rentedex.v3x.organization.domain.V3xOrgLevel";
	
	public static final String SYN_DEPARTMENT = "com.rentedex.v3x.organization.domain.V3xOrgDepartment";
	
	public static final String SYN_MEMBER = "com.rentedex.v3x.organization.domain.V3xOrgMember";
	
	/**
	 * 用户绑定映射类型
	 */
	public static final String USER_BINDIND_MAPPER = "U8";
	
	/**
	 * U8 Configuration 
	 */
	public static final String U8_Configuration = "com.ctp.plugin.u8.Configuration";
		
	
	/**
	 * 组织同步日期
	 */
	public static final String ORG_SYNC_DATE = "ORG_SYNC_DATE";
	
	public static final String ORG_SYNC_TIME = "ORG_SYNC_TIME";
	
	public static final String TASK_REPEAT_TIME = "TASK_REPEATE_TIME";
	
	
	/**
	 * U8轮询参数配置
	 */
	public static final String U8MsgConfigItem = "QueryU8MsgTimestamp";
	public static final String U8PendingMsgConfigItem = "QueryU8PendingMsgTimestamp";
	public static final String U8_SYNCH_TIMESTAMP = "U8_SYNCH_TIMESTAMP";
	
	/**
	 * 是否可以自动同步
	 */
	public static final String CANAUTOORGSYNC = "AUTOORGSYNC";
	
	
	public static final String ORG_SYNC_TYPE = "ORG_SYNC_TYPE";
	
	/**
	 * The codes 0, 1 and 2 equal the ordinals of SynType.ORG_SYNC_TYPE_AUTO, ORG_SYNC_TYPE_HANDLE
	 * and ORG_SYNC_TYPE_REQUIRE, so keep the int constants and the enum in the same order if
	 * either changes.
	 */
	public static final int ORG_SYNC_TYPE_AUTO = 0;
	
	public static final int ORG_SYNC_TYPE_HANDLE = 1;
	
	public static final int ORG_SYNC_TYPE_REQUIRE = 2;
	
	/**
	 * 单位帐号后缀
	 */
	public static final String U8_CORP_A8_SUF = ".u8.corp";
	
	
	/**
	 * DEFAULTTIME is written in this pattern, so it can be parsed with it; the three shorter
	 * patterns below drop the seconds, then the minutes, then the whole time part.
	 */
	public static final String DATETIME_PARTTENHMS = "yyyy-MM-dd HH:mm:ss";
	
	public static final String DATETIME_PARTTENHM = "yyyy-MM-dd HH:mm";
	
	public static final String DATETIME_PARTTENH = "yyyy-MM-dd HH";
	
	public static final String DATETIME_PARTTEN = "yyyy-MM-dd";
	
	public static final String ORG_SYNC_COMMUNICATION = "org_sync_communication";
	
	/**U8默认密码*/
	public static final String U8_DEFAULT_PWD = "~`@%^*#?";
	
	/**U8系统地址*/
	public static final String u8Url = AppContext.getSystemProperty("u8.server.url.prefix");
	
	/**U8 Web Service地址*/
	public static final String u8ServiceUrl = u8Url + "/user/services/ReadBusinessService";
	
	/**
	 * 同步方式
	 */
	public static final String SYNC_TYPE = "SYNC_TYPE";
	
	/**
	 * 间隔时间
	 */
	public static final String INTERVAL_TIME = "INTERVAL_TIME";
	
	
	/**
	 *  是否启用过滤
	 */
	public static final String FILDER_ENABLE = "1";
	
	public static final String FILDER_NOT_ENABLED = "0";
	
	
	/**
	 * 过滤开关对应key
	 */
	public static final String FILDER_ENABLE_ITEM = "filder_enable";
	
	public static final String FILDER_CATEGORY = "v3x_plugin_u8_Configuration_filder";
	
	/**
	 * Filter states are strings, not ints; U8FilderController compares a department's state
	 * against the literal "0", the same value as FILDER_STATE_NOT, to decide whether a cancelled
	 * department is hidden.
	 */
	public static final String FILDER_STATE_NOT = "0";
	public static final String FILDER_STATE_ALL = "1";
	public static final String FILDER_STATE_PART = "2";
	
	/**
	 * These keys extend the FILDER_CATEGORY text with suffixes; the two type keys differ only in
	 * their final 1 and 2, the same digits as FILDER_STATE_ALL and FILDER_STATE_PART.
	 */
	public static final String FILDER_DEPT = "v3x_plugin_u8_Configuration_filder_dept";
	public static final String FILDER_DEPT_TYPE_ALL = "v3x_plugin_u8_Configuration_filder_dept_1";
	public static final String FILDER_DEPT_TYPE_PART = "v3x_plugin_u8_Configuration_filder_dept_2";
	public static final String FILDER_DEPT_TYPE_PERSON = "v3x_plugin_u8_Configuration_filder_dept_person";
	
	
	/**
	 * 选择同步时间方式
	 *
	 */
	public static enum SYNC_TIME_TYPE{
		/**
		 * U8AutoSynchController matches its synchTimeType request parameter against these names
		 * through toString(), then stores 0 for setTime and 1 for intervalTime, which equal their
		 * ordinals.
		 */
		setTime,
		intervalTime
	}
	
	/**
	 * 条件查询列名
	 */
	public static enum ConditionalInquiries{
		option,
		data,
		desc,
		action,
		memo
	}

	/**
	 * 表示的岗位同步的属性
	 *
	 */
	public  enum PostSource{
		omjob,
		jobrank
	}
	
	/**
	 * 表示的职级同步的属性
	 *
	 */
	public  enum LevelSource{
		dutyname,
		dutyrank
	}
	
	/**
	 * 人员属性同步
	 *
	 */
	public  enum MemberPropertiesKey{
		officenumber,
		telnumber,
		emailaddress,
		birthday,
		gender
		
	}
	
	/**
	 * 人员通讯属性key
	 *
	 */
	public enum CommunicationType{
		// 是否增量同步
		incremental,
		mobile,
		officePhone,
		eMail,
		isNewPerson
		
	}
	
	/**
	 * 组织同步方式
	 *
	 */
	public enum SynType{
		/**
		 * Same names and order as the int constants above, so ordinal() gives 0, 1 and 2.
		 */
		ORG_SYNC_TYPE_AUTO,
		ORG_SYNC_TYPE_HANDLE,
		ORG_SYNC_TYPE_REQUIRE
	}
}
