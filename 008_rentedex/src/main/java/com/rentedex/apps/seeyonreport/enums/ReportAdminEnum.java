package com.rentedex.apps.seeyonreport.enums;

/**
 * 报表管理员使用的枚举.<br>
 * 
 * 
 */
public class ReportAdminEnum {

	/**
	 * 管理员状态.
	 * 
	 * 
	 */
	public enum State {
		/**
		 * 作废.
		 */
		INVALIDATION,

		/**
		 * 正常.
		 */
		NORMAL;

	}

}
