package com.rentedex.apps.u8.scheduletask;

import com.rentedex.apps.u8.constants.OrgTriggerDate;

/**
 * 调度任务管理器
 */
public interface U8ScheduleTaskManager {

	/**
	 * 插件启动时执行的方法
	 */
	public void init();

	/**
	 * 设置U8和致远组织模型同步时间：注册一个新的定时任务
	 * 
	 * @param date
	 * @param hour
	 * @param minute
	 */
	public void setOrgTriggerDate(OrgTriggerDate date, int hour, int minute);

	/**
	 * NC消息同步任务触发的间隔
	 * 
	 * @param time
	 */
	public void setMsgTaskTriggerTime(int time);

	/**
	 * 是否能执行自动同步任务
	 * 
	 * @return
	 */
	public boolean isCanExcute();

	/**
	 * 设置是否能执行自动同步任务
	 * 
	 * @param canExcute
	 */
	public void setCanExcute(boolean canExcute);

	/**
	 * 设置同步类型
	 * 
	 * @param synchType
	 */
	public void setSynchTimeType(int synchType);

	/**
	 * 设定同步组织模型的间隔时间
	 * 
	 * @param intervalHour
	 * @param intervalMin
	 */
	public void setIntervalTime(int intervalHour, int intervalMin);
}
