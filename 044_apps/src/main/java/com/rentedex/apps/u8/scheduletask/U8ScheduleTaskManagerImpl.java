/*
 * Loads the U8 sync settings from the com.ctp.plugin.u8.Configuration config category at startup
 * and applies them to U8OrgSyncTask's static schedule. Items that are missing are written with
 * defaults. Each setter updates its config item together with the task's static state. Among the
 * setters, only setCanExcute re-registers the Quartz job, so changes made through the others apply
 * the next time registration happens. The canExcute switch is static and shared by every instance.
 */
package com.rentedex.apps.u8.scheduletask;

import com.rentedex.apps.u8.constants.OrgTriggerDate;
import com.rentedex.apps.u8.constants.U8Constants;
import com.rentedex.ctp.common.config.manager.ConfigManager;
import com.rentedex.ctp.common.po.config.ConfigItem;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * U8调度任务管理器实现
 *
 */
public class U8ScheduleTaskManagerImpl implements U8ScheduleTaskManager{
	private static final Log log = LogFactory.getLog(U8ScheduleTaskManagerImpl.class);
	private int enabled;//调度任务是否开启的开关，暂时没用
	/**
	 * Stays false unless the AUTOORGSYNC item exists at init. It is the value passed to
	 * registerSyncTask there.
	 */
	private static boolean canExcute;//调度任务能否执行的开关 true能执行，反之不能执行
	private ConfigManager configManager;
	
	public void setConfigManager(ConfigManager configManager) {
		this.configManager = configManager;
	}

	@Override
	public void init(){
		//组织模型同步的时间
		ConfigItem orgSyncDate=configManager.getConfigItem("com.ctp.plugin.u8.Configuration","ORG_SYNC_DATE");
		ConfigItem orgSyncTime=configManager.getConfigItem("com.ctp.plugin.u8.Configuration","ORG_SYNC_TIME");
		//组织模型是否自动同步
		ConfigItem orgSyncAuto=configManager.getConfigItem("com.ctp.plugin.u8.Configuration", "AUTOORGSYNC");
		//同步的方式：
		ConfigItem orgSyncType = configManager.getConfigItem("com.ctp.plugin.u8.Configuration","SYNC_TYPE");
		//同步的时间间隔		
		ConfigItem orgSyncIntervalTime = configManager.getConfigItem("com.ctp.plugin.u8.Configuration","INTERVAL_TIME");
		// Date and time are read as a pair. If either is missing, both are written from the task's
		// current values, with the time 23:30 by default.
		if(orgSyncDate!=null&&orgSyncTime!=null){
			// valueOf needs the stored text to be an enum constant name, and the time must be
			// hour:minute. Bad values throw and end init before the job is registered.
			OrgTriggerDate date = OrgTriggerDate.valueOf(orgSyncDate.getConfigValue());
			U8OrgSyncTask.setTriggerDate(date);
			String[] strs = orgSyncTime.getConfigValue().split(":");
			int hour = Integer.valueOf(strs[0]);
			int minute = Integer.valueOf(strs[1]);
			U8OrgSyncTask.setTriggerTime(hour, minute);
		}else{
			//配置项不存在,添加默认值
			configManager.addConfigItem("com.ctp.plugin.u8.Configuration", "ORG_SYNC_DATE" , U8OrgSyncTask.getTriggerDate().toString());
			configManager.addConfigItem("com.ctp.plugin.u8.Configuration", "ORG_SYNC_TIME", String.valueOf(U8OrgSyncTask.getHour())+":"+String.valueOf(U8OrgSyncTask.getMinute()));
		}
		if(orgSyncType!=null && orgSyncIntervalTime!= null){
			// "0" selects fixed-time mode; any other stored value selects interval mode.
			if("0".equals(orgSyncType.getConfigValue())){
				U8OrgSyncTask.setSynchTimeType(U8Constants.SYNC_TIME_TYPE.setTime.ordinal());
			} else { 
				U8OrgSyncTask.setSynchTimeType(U8Constants.SYNC_TIME_TYPE.intervalTime.ordinal());
			}
			// For example, "1:30" gives a 1 h 30 min interval, while "0:0" is rejected by
			// setIntervalTime and the previous interval stays.
			String[] strs = orgSyncIntervalTime.getConfigValue().split(":");
			int	 intervalHour=Integer.valueOf(strs[0]);
			int	 intervalMin=Integer.valueOf(strs[1]);
			U8OrgSyncTask.setIntervalTime(intervalHour, intervalMin);
		}else{
			// Stores the task's current type as its ordinal and the interval as hour:minute, 0:10
			// by default.
			configManager.addConfigItem("com.ctp.plugin.u8.Configuration", "SYNC_TYPE", String.valueOf(U8OrgSyncTask.getSynchTimeType()));
			configManager.addConfigItem("com.ctp.plugin.u8.Configuration", "INTERVAL_TIME", String.valueOf(U8OrgSyncTask.getIntervalHour())+":"+String.valueOf(U8OrgSyncTask.getIntervalMin()));
		}
		
		if(orgSyncAuto==null){
			//配置项不存在,添加默认值
			log.info("初始化NC组织模型自动同步设置");
			// A fresh install starts with automatic sync off, and canExcute keeps its false value
			// for this run.
			configManager.addConfigItem("com.ctp.plugin.u8.Configuration", "AUTOORGSYNC", false+"");
		}else{
			String ce = orgSyncAuto.getConfigValue();
			canExcute = Boolean.parseBoolean(ce);
			log.info("加载NC组织模型自动同步设置 "+canExcute);
		}
		// Registering after all settings are applied makes the job use the loaded schedule. With
		// canExcute false, this only removes any existing job.
		U8OrgSyncTask.registerSyncTask(canExcute);
		configManager.getConfigItem("com.ctp.plugin.u8.Configuration","TASK_REPEATE_TIME");
	}
	
	@Override
	public void setOrgTriggerDate(OrgTriggerDate date, int hour, int minute) {
		// Persisted only when hour and minute are both in range; on false the task gets its
		// previous date and time back, as the stored config keeps its old value.
		OrgTriggerDate oldDate = U8OrgSyncTask.getTriggerDate();
		int oldHour = U8OrgSyncTask.getHour();
		int oldMinute = U8OrgSyncTask.getMinute();
		// setTriggerDate always returns true, so flag reflects the hour and minute check alone.
		boolean flag = U8OrgSyncTask.setTriggerDate(date) && U8OrgSyncTask.setTriggerTime(hour, minute);
		if(flag){
			ConfigItem dateItem = configManager.getConfigItem("com.ctp.plugin.u8.Configuration","ORG_SYNC_DATE");
			ConfigItem timeItem = configManager.getConfigItem("com.ctp.plugin.u8.Configuration","ORG_SYNC_TIME");
			// Writes back the task's values, which at this point equal the arguments.
			dateItem.setConfigValue(U8OrgSyncTask.getTriggerDate().toString());
			timeItem.setConfigValue(String.valueOf(U8OrgSyncTask.getHour())+":"+String.valueOf(U8OrgSyncTask.getMinute()));
			configManager.updateConfigItem(dateItem);
			configManager.updateConfigItem(timeItem);
		}else{
			U8OrgSyncTask.setTriggerDate(oldDate);
			U8OrgSyncTask.setTriggerTime(oldHour, oldMinute);
		}
	}

	@Override
	public void setMsgTaskTriggerTime(int time) {
	}

	@Override
	public boolean isCanExcute() {
		// Reads the stored item on every call rather than the static field.
		ConfigItem orgSyncAuto = configManager.getConfigItem("com.ctp.plugin.u8.Configuration", "AUTOORGSYNC");
		String ce = orgSyncAuto.getConfigValue();
		return Boolean.parseBoolean(ce);
	}

	@Override
	public void setCanExcute(boolean canExcute) {
		// Persists before registering, so the stored switch matches the requested state even if
		// registration fails and is only logged.
		persistCanExcute(canExcute);
		U8OrgSyncTask.registerSyncTask(canExcute);
	}
	
	private void persistCanExcute(boolean canExcute){
		ConfigItem it = configManager.getConfigItem("com.ctp.plugin.u8.Configuration", "AUTOORGSYNC");
		if(it == null){
			//配置项不存在,添加默认值
			configManager.addConfigItem("com.ctp.plugin.u8.Configuration", "AUTOORGSYNC", String.valueOf(canExcute));
		}else{
			it.setConfigValue(String.valueOf(canExcute));
			configManager.updateConfigItem(it);
		}
	}
	
	public int getEnabled() {
		return enabled;
	}

	public void setEnabled(int enabled) {
		this.enabled = enabled;
	}

	@Override
	public void setIntervalTime(int intervalHour, int intervalMin) {
		boolean flag = U8OrgSyncTask.setIntervalTime(intervalHour, intervalMin);
		if(flag){
			ConfigItem orgSyncIntervalTime=configManager.getConfigItem("com.ctp.plugin.u8.Configuration","INTERVAL_TIME");
			if(orgSyncIntervalTime==null){
				//配置项不存在,添加默认值
				configManager.addConfigItem("com.ctp.plugin.u8.Configuration", "INTERVAL_TIME", null);
			}
			// Read again so that a newly added item, created with a null value, is the one that
			// gets updated.
			orgSyncIntervalTime=configManager.getConfigItem("com.ctp.plugin.u8.Configuration","INTERVAL_TIME");
			// Stores the arguments as hour:minute, the format init splits on ':'.
			orgSyncIntervalTime.setConfigValue(String.valueOf(intervalHour)+":"+String.valueOf(intervalMin));
			configManager.updateConfigItem(orgSyncIntervalTime);	
			U8OrgSyncTask.setIntervalTime(intervalHour, intervalMin);
		}	
	}

	@Override
	public void setSynchTimeType(int synchTimeType) {
		ConfigItem orgSyncType = configManager.getConfigItem("com.ctp.plugin.u8.Configuration","SYNC_TYPE");
		if(orgSyncType==null){
			//配置项不存在,添加默认值
			configManager.addConfigItem("com.ctp.plugin.u8.Configuration", "SYNC_TYPE",null);
		}
		// Read again so that a newly added item, created with a null value, is the one that gets
		// updated.
		orgSyncType = configManager.getConfigItem("com.ctp.plugin.u8.Configuration","SYNC_TYPE");
		orgSyncType.setConfigValue(String.valueOf(synchTimeType));
		configManager.updateConfigItem(orgSyncType);
		// Applies the type to the task after persisting it. The registered job keeps its old
		// schedule until registerSyncTask runs again.
		U8OrgSyncTask.setSynchTimeType(synchTimeType);
	}
}
