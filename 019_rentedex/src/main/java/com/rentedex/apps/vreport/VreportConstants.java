/*
 * Defines the integer operation codes for visual-report log entries, grouped in one nested class.
 * They cover binding, unbinding and moving CAP3 and third-party reports, creating, changing,
 * deleting, transferring and moving spaces, the report operations, index changes, scheduled
 * statistics, and third-party dataset permissions.
 */
package com.rentedex.apps.vreport;

/**
 * 可视化报表模块常量类
 *
 */
public class VreportConstants {

	/**
	 * 可视化报表日志相关常量
	 * 
	 *
	 */
	public static class VreportApplog {
		/**
		 * These are compile-time constants, so their values are copied into the classes that use
		 * them; after changing a value, those classes must be recompiled.
		 */
		public static final int CAP3_REPORT_BIND = 6622;                // 绑定CAP3报表
		public static final int CAP3_REPORT_UNBIND = 6623;                // 取消绑定CAP3报表
		public static final int CAP3_REPORT_BIND_MOVE = 6624;            // 绑定报表移动
		public static final int THIRD_REPORT_BIND = 6625;                // 绑定第三方报表
		public static final int THIRD_REPORT_UNBIND = 6626;                // 取消绑定第三方报表
		public static final int THIRD_REPORT_BIND_MOVE = 6627;            // 第三方报表绑定移动
		public static final int SPACE_NEW = 6628;                        // 空间新建
		public static final int SPACE_UPDATE = 6629;                // 空间修改
		public static final int SPACE_DELETE = 6630;                // 空间删除
		public static final int SPACE_TRANFER = 6631;                // 空间转移
		public static final int SPACE_MOVE = 6632;                        // 空间移动
		public static final int REPORT_MOVE = 6643;                        // 报表移动
		public static final int REPORT_NEW = 6644;                 		 // 报表新建
		public static final int REPORT_UPDATE = 6645;                	// 报表修改
		public static final int REPORT_UPDATE_AUTH = 6646;        	// 报表修改权限
		public static final int REPORT_DELETE = 6647;                	// 报表删除

		/**
		 * The index, scheduled-statistics and dataset-permission codes follow the report operation
		 * codes.
		 */
		public static final int INDEX_NEW = 6648;                		// 新增索引
		public static final int INDEX_UPDATE = 6649;               		// 更新索引
		public static final int INDEX_DELETE = 6650;               		// 删除索引
		public static final int SCHSTATS_SUCCESS = 6651;               	// 定时统计
		public static final int THIRD_REPORT_DATASET_AUTH = 6652;       // 第三方报表权限管理
		public static final int THIRD_REPORT_DATASET_DELETE = 6653;     // 第三方报表权限删除

	}
}
