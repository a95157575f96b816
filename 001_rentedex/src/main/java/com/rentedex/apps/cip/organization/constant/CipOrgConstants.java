/*
 * Shared constants for the organization sync module: a default time string, the fully qualified
 * class names of the ERP business objects, configuration keys, the auto and manual sync codes,
 * default owner labels, the scheduling enums and JDBC driver class names.
 */
package com.rentedex.apps.cip.organization.constant;

public class CipOrgConstants {
	public static final Integer TIMEOUT = 60000;
	public static final String DEFAULTTIME = "2000-01-01 00:00";
	public static final String SYN_ACCOUNT = "com.rentedex.apps.cip.organization.bo.ERPOrgUnit";
	public static final String SYN_POST = "com.rentedex.apps.cip.organization.bo.ERPOrgPost";
	public static final String SYN_LEVEL = "com.rentedex.apps.cip.organization.bo.ERPOrgLevel";
	public static final String SYN_DEPARTMENT = "com.rentedex.apps.cip.organization.bo.ERPOrgDept";
	public static final String SYN_MEMBER = "com.rentedex.apps.cip.organization.bo.ERPOrgPerson";
	
	public static final String SYN_DEF_GROUP_OWNER = "SYN_GROUP_DEF_OWNER";
	public static final String SYN_DEF_ACCOUNT_OWNER="SYN_ACCOUNT_DEF_OWNER";
	public static final String SYN_DEF_LEVEL_OWNER="SYN_DEF_LEVEL_OWNER";
	public static final String SYN_DEF_POST_OWNER="SYN_DEF_POST_OWNER";
	public static final String CIPORG_SYNCH_TIMESTAMP = "CIPORG_SYNCH_TIMESTAMP";
	public static final String Org_Configuration = "com.v3x.plugin.org.Configuration";
	public static final String ORG_SYNC_DATE = "ORG_SYNC_DATE"; 
	public static final String ORG_SYNC_TIME = "ORG_SYNC_TIME"; 
	public static final String CANAUTOORGSYNC = "AUTOORGSYNC";
	public static final String SYNC_TYPE = "SYNC_TYPE";
	public static final String INTERVAL_TIME= "INTERVAL_TIME";
	public static final String TASK_REPEAT_TIME= "TASK_REPEATE_TIME";
	/**
	 * These codes match the isEnable convention that the sync controller uses when it saves an
	 * operation, where 0 means auto and 1 means manual.
	 */
	public static final int ORG_SYNC_AUTO = 0;
	public static final int	ORG_SYNC_HAND = 1;
	
	public static final String GROUP_DEF_OWNER = "集团直属";
	public static final String ACCOUNT_DEF_OWNER = "公司直属";
	
	/**
	 * 同步定时任务的设置类型（时间，间隔） 
	 */
	public enum SYNC_TIME_TYPE{
		/**
		 * The synchTimeType request parameter is compared against these constant names, not their
		 * ordinals, so renaming a constant changes which parameter value is accepted.
		 */
		setTime,intervalTime;
	}
	
	  /**
     * 同步定时任务的触发时间(日期)
     */
	public enum OrgTriggerDate {
		/**
		 * Each key equals the constant's ordinal, and the controller picks a day with
		 * values()[type], so reordering these constants would make a stored day number select a
		 * different trigger day.
		 */
		everyday(0), 
		sunday(1), 
		monday(2),
		tuesday(3),
		wednesday(4),
		thursday(5),
		friday(6),
		saturday(7);
		
		private int key;

		private OrgTriggerDate( int key) {
			this.key = key ;
		} 
		
		 public int getKey()
		    {
		        return key;
		    }

		    /**
		     * Returns the same value as getKey.
		     */
		    public int key()
		    {
		        return key;
		    }
	}
	
	public static final String DBDRIVER_ORACLE = "oracle.jdbc.driver.OracleDriver";
	
	public static final String DBDRIVER_SQLSERVER = "net.sourceforge.jtds.jdbc.Driver";
	
	public static final String DBDRIVER_MYSQL = "com.mysql.jdbc.Driver";
}
