package com.rentedex.apps.orgsync.constants;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.organization.bo.V3xOrgAccount;
import com.rentedex.ctp.organization.bo.V3xOrgDepartment;
import com.rentedex.v3x.dbpool.util.PwdEncoder;

/**
 * 组织集成 常量
 * @ClassName: OrgSyncConstants 
 */
public class OrgSyncConstants {

	/**
	 * 全量同步值
	 */
	public static final String ORGSYNC_ALLSYNC = "all";
	/**
	 * 增量同步值
	 */
	public static final String ORGSYNC_INCSYNC = "inc";
	
	/**
	 * 通讯方式
	 */
	public static enum CommunicationType{
		mobile,//移动电话
		officePhone,//办公电话
		eMail,//邮箱
		isNewPerson//变动人员
	}
	/**
	 * 条件逻辑
	 */
	public static enum ConditionalInquiries{
		option,//列名
		data,//数据
		desc,//描述
		action,//=或者 模糊查询
		memo//mapping类型
	}
	/**
	 * 组织同步 配置类型
	 */
	public static enum SYNC_TIME_TYPE{
		setTime,//指定时间 
		intervalTime,//间隔或分钟触发
	}
	/**
	 * 组织同步 配置触发时间 0 每天 1-7 周日-周六
	 */
	public static enum OrgTriggerDate{
		/**
		 * Keys 1-7 (Sunday to Saturday) line up with java.util.Calendar DAY_OF_WEEK values; 0
		 * means every day.
		 */
		everyday(0),//每天
		sunday(1),//每周星期日
		monday(2),
		tuesday(3),
		wednesday(4),
		thursday(5),
		friday(6),
		saturday(7);
		private int key;
		private OrgTriggerDate(int key) {
			this.key = key;
		}
		public int getKey() {
			return key;
		}
		/**
		 * Returns the same value as getKey().
		 */
		public int key(){
			return key;
		}
	}
	
	/**
	 * 同步配置项数据源筛选 全部筛选/按部门和岗位筛选
	 */
	public static final String ORGSYNC_DATASOURCE_FILTER_ALL = "ORGSYNC_DATASOURCE_FILTER_ALL";
	public static final String ORGSYNC_DATASOURCE_FILTER_DEPTMAN = "ORGSYNC_DATASOURCE_FILTER_DEPTMAN";
	public static final String ORGSYNC_DATASOURCE_KEY = "orgsyncdatasource_key";
	public static final int ORG_SYNC_TYPE_AUTO = 0;//自动同步
	public static final int ORG_SYNC_TYPE_HANDLE = 1;//手工同步
   
    //同步对象
	public static final String SYN_ACCOUNT = "com.rentedex.ctp.organization.bo.V3xOrgAccount";
    public static final String SYN_POST    = "com.rentedex.ctp.organization.bo.V3xOrgPost";
    public static final String SYN_LEVEL  = "com.rentedex.ctp.organization.bo.V3xOrgLevel";
    public static final String SYN_DEPARTMENT  = "com.rentedex.ctp.organization.bo.V3xOrgDepartment";
    public static final String SYN_MEMBER  = "com.rentedex.ctp.organization.bo.V3xOrgMember";
    
    public static final String ORG_SYNC_TYPE = "ORG_SYNC_TYPE";//同步方式
    
    public static final String ORG_SYNC_COMMUNICATION = "org_sync_communication";// 移动电话 办公电话 邮件
    
    /**
     * Read once when the class loads; later property changes are not seen. If the property were
     * null, trim() would throw and every constant here would fail to load with it.
     */
    public static final String ORG_DATASOURCE_TYPE = AppContext.getSystemProperty("orgsync.datasourcetype.prefix").trim();//数据源类型

    public static final String Org_Configuration = "com.v3x.plugin.org.Configuration";//客开配置信息
    
    /**
     * For example "set" + "V3xOrgAccount" gives "setV3xOrgAccount".
     */
    public static final String ORG_ACCOUNT_MAPPER_SET  = ("set"+V3xOrgAccount.class.getSimpleName());//V3xOrgAccount setter方法
    public static final String ORG_DEPARTMENT_MAPPER_SET = ("set"+V3xOrgDepartment.class.getSimpleName());//V3xOrgDepartment setter方法
    /** The id of the group (the root of the whole organisation), the root of a data source that syncs the accounts. */
    public static final Long ORG_A8GROUPROOTID = Long.valueOf(-1730833917365171641L);
    
    public static final String ORG_SYNC_DATE = "ORG_SYNC_DATE";//组织同步设定时间
    public static final String ORG_SYNC_TIME = "ORG_SYNC_TIME";//组织同步定时配置
    public static final String CANAUTOORGSYNC = "AUTOORGSYNC";//配置可以同步组织结构 T or F
    /**
     * The values match SYNC_TIME_TYPE ordinals: setTime is 0 and intervalTime is 1.
     */
    public static final String SYNC_TYPE = "SYNC_TYPE";//0 表示定时 1表示间隔时间
    public static final String INTERVAL_TIME = "INTERVAL_TIME";
    /**
     * The stored key is spelled "TASK_REPEATE_TIME"; keep that spelling or saved settings no
     * longer match.
     */
    public static final String TASK_REPEAT_TIME = "TASK_REPEATE_TIME";//间隔多长时间重复一次 单位为min
    
    /**
     * 组织同步触发类型 自动 手动
     */
    public static final int ORG_SYNC_AUTO = 0;
    public static final int ORG_SYNC_HAND = 1;
    
    /******************** JCO Properties BEGIN ***********************/  
	public static final String ORG_JCO_CODE = AppContext.getSystemProperty("orgsync.jco.sapsyscode").trim();
	public static final String ORG_JCO_USERCODE = AppContext.getSystemProperty("orgsync.jco.sapusercode").trim();
	public static final String ORG_JCO_IP = AppContext.getSystemProperty("orgsync.jco.sapip").trim();
	public static final String ORG_JCO_GROUP = AppContext.getSystemProperty("orgsync.jco.sapgroup").trim();
	/**
	 * Stored encoded in the property and decoded once at class load. Unlike its neighbours, this
	 * value is not trimmed.
	 */
	public static final String ORG_JCO_PWD = PwdEncoder.decode(AppContext.getSystemProperty("orgsync.jco.sapuserpwd"));
	public static final String ORG_JCO_METHEDNAME = AppContext.getSystemProperty("orgsync.jco.sapmethedname").trim();
	/******************** JCO Properties END ***********************/ 
	
	
	/**
	 * 转换时间时使用
	 */
	public static final String DATETIME_PARTTENHMS= "yyyy-MM-dd HH:mm:ss";
	/**
	 * HH is the 24-hour clock; these patterns drop seconds, then minutes, then the time.
	 */
	public static final String DATETIME_PARTTENHM = "yyyy-MM-dd HH:mm";
	public static final String DATETIME_PARTTENH= "yyyy-MM-dd HH";
	public static final String DATETIME_PARTTEN= "yyyy-MM-dd";
	/**
	 * 资源文件list key 生成的xlsx文件时间戳
	 */
	public static final String NC_SYNCH_TIMESTAMP = "NC_SYNCH_TIMESTAMP";
	
}
