package com.rentedex.apps.orgsync.scheduletask;

import com.rentedex.apps.orgsync.constants.OrgSyncConstants;

/**
 * SAP组织模型同步定时任务设置接口
 */
public interface OrgScheduleTaskManager {
	/**
	 * SAP组织模型同步定时任务初始化<br>
	 */
	public abstract void init();

	/**
	 * 设置SAP组织模型同步定时任务的触发日期和时间(小时和分钟)<br>
	 * 
	 * @param orgTriggerDate
	 *            SAP组织模型同步时的触发日期(星期)
	 * @param hour
	 *            SAP组织模型同步时的触发时间(小时)
	 * @param minute
	 *            SAP组织模型同步时的触发时间(分钟)
	 */
	public abstract void setOrgTriggerDate(OrgSyncConstants.OrgTriggerDate orgTriggerDate,
			int hour, int minute);

	/**
	 * 返回SAP组织模型同步是否开启<br>
	 * 
	 * @return 是否开启同步
	 */
	public abstract boolean isCanExcute();

	/**
	 * 重新设置SAP组织模型同步是否开启<br>
	 * 
	 * @param canExcute
	 *            是否开启同步
	 */
	public abstract void setCanExcute(boolean canExcute);

	/**
	 * 设置自动同步方式<br>
	 * 
	 * @param synchTimeType
	 *            自动同步方式 - 时刻(0)或间隔(1)
	 */
	public abstract void setSynchTimeType(int synchTimeType);

	/**
	 * 按时间间隔的方式开启同步<br>
	 * 
	 * @param intervalHour
	 *            间隔的小时数
	 * @param intervalMin
	 *            间隔的分钟数
	 */
	public abstract void setIntervalTime(int intervalHour, int intervalMin);
}
