/*
 * Reads organization-sync schedule settings from config items in one category and pushes them into
 * NCOrgSyncTask's static setters. When items are missing, it writes the task's current values back
 * as defaults. init must run first, since several setters fetch items that init creates and use
 * them without a null check. Each setter changes the task and persists the new value, and the
 * static canExcute flag is shared by all instances.
 */
package com.rentedex.apps.ntp.scheduletask;

import com.rentedex.apps.nc.constants.NCConstants;
import com.rentedex.apps.nc.constants.OrgTriggerDate;
import com.rentedex.apps.nc.scheduletask.NCMessageTimerJob;
import com.rentedex.apps.nc.scheduletask.NCOrgSyncTask;
import com.rentedex.ctp.common.config.manager.ConfigManager;
import com.rentedex.ctp.common.po.config.ConfigItem;
import com.rentedex.ctp.common.quartz.QuartzHolder;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class NCScheduleTaskManagerImpl implements NCScheduleTaskManager {
	private final static Log log = LogFactory.getLog(NCScheduleTaskManagerImpl.class);
	/**
	 * Used as the default stored in TASK_REPEATE_TIME and as the lower bound in getRepeateTime.
	 */
	private final static long repeateTime = 60;
	
	private int enabled;
	/**
	 * Static, so it is shared by all instances. It is set only in init, from AUTOORGSYNC, and
	 * stays false when that item is missing.
	 */
	private static boolean  canExcute;
	
	private ConfigManager configManager;
	public void setConfigManager(ConfigManager configManager) {
		this.configManager = configManager;
	}
	
	
	public void init() {
		
		ConfigItem orgSyncDate = configManager.getConfigItem(
				"com.v3x.plugin.nc.Configuration", "ORG_SYNC_DATE");
		ConfigItem orgSyncTime = configManager.getConfigItem(
				"com.v3x.plugin.nc.Configuration", "ORG_SYNC_TIME");		
		
		ConfigItem orgSyncAuto = configManager.getConfigItem(
				"com.v3x.plugin.nc.Configuration", "AUTOORGSYNC");
		
		
		ConfigItem orgSyncType = configManager.getConfigItem(
				"com.v3x.plugin.nc.Configuration", "SYNC_TYPE");
		ConfigItem orgSyncIntervalTime = configManager.getConfigItem(
				"com.v3x.plugin.nc.Configuration", "INTERVAL_TIME");	
		
		// Date and time are loaded only when both items exist. Otherwise the task's current values
		// are stored so the next start finds them. OrgTriggerDate.valueOf throws if the stored
		// text is not a constant name.
		if(orgSyncDate!=null && orgSyncTime!=null){
			OrgTriggerDate date = OrgTriggerDate.valueOf(orgSyncDate.getConfigValue());
			NCOrgSyncTask.setTriggerDate(date);
			String[] strs = orgSyncTime.getConfigValue().split(":");
			// The time text is split on the colon, so "2:30" gives hour 2 and minute 30. Text
			// without a colon fails at strs[1].
			int hour = Integer.valueOf(strs[0]).intValue(); 
			int minute = Integer.valueOf(strs[1]).intValue(); 
			NCOrgSyncTask.setTriggerTime(hour, minute);			
		}else{
			configManager.addConfigItem(
					"com.v3x.plugin.nc.Configuration",
					"ORG_SYNC_DATE",
					NCOrgSyncTask.getTriggerDate().toString());
			configManager
					.addConfigItem(
							"com.v3x.plugin.nc.Configuration",
							"ORG_SYNC_TIME",
							String.valueOf(NCOrgSyncTask.getHour())	+ ":"+ NCOrgSyncTask.getMinute());

		}
		
		if(orgSyncType!=null && orgSyncIntervalTime!=null){
			// Only the exact text "0" selects setTime. Any other value, including "1", selects
			// intervalTime.
			if("0".equals(orgSyncType.getConfigValue())){
				NCOrgSyncTask.setSynchTimeType(NCConstants.SYNC_TIME_TYPE.setTime.ordinal());
			}else{
				NCOrgSyncTask.setSynchTimeType(NCConstants.SYNC_TIME_TYPE.intervalTime.ordinal());
			}
			String[] strs = orgSyncIntervalTime.getConfigValue().split(":");
			int intervalHour = Integer.valueOf(strs[0]).intValue(); 
			int intervalMin = Integer.valueOf(strs[1]).intValue(); 
			NCOrgSyncTask.setIntervalTime(intervalHour, intervalMin);			
		}else{
			configManager.addConfigItem(
					"com.v3x.plugin.nc.Configuration",
					"SYNC_TYPE",
					String.valueOf(NCOrgSyncTask.getSynchTimeType()));
			configManager
					.addConfigItem(
							"com.v3x.plugin.nc.Configuration",
							"INTERVAL_TIME",
							String.valueOf(NCOrgSyncTask.getIntervalHour())	+ ":"+ NCOrgSyncTask.getIntervalMin());

		}
				

		
		// When the item is missing, "false" is stored while canExcute keeps its current value.
		if(orgSyncAuto==null){
			log.info("初始化NC组织模型自动同步设置");
			configManager.addConfigItem(
					"com.v3x.plugin.nc.Configuration",
					"AUTOORGSYNC",
					"false");
		}else{
			String ce = orgSyncAuto.getConfigValue();
			// parseBoolean returns true only for "true", ignoring case. Anything else, including
			// null, gives false.
			canExcute = Boolean.parseBoolean(ce);	
			log.info("加载NC组织模型自动同步设置 "+canExcute);
		}
		NCOrgSyncTask.registerSyncTask(canExcute);
		
		ConfigItem taskRepeateTime = configManager.getConfigItem(
				"com.v3x.plugin.nc.Configuration", "TASK_REPEATE_TIME");
		
		// Only created here with the 60 default. This method never reads the value.
		if(taskRepeateTime==null){
			configManager.addConfigItem(
					"com.v3x.plugin.nc.Configuration",
					"TASK_REPEATE_TIME",
					String.valueOf(repeateTime));
		}
		
		// Any exception from creating or starting the message job is logged and not rethrown, so
		// init still returns normally.
		try {
			NCMessageTimerJob ncMessageJob = new NCMessageTimerJob();
			ncMessageJob.setName("NCMessageSyncTask");
			ncMessageJob.start();	
			if(QuartzHolder.hasQuartzJob("NCMessageSyncTask")){
				QuartzHolder.deleteQuartzJob("NCMessageSyncTask");
			}
			log.info("注册NC消息同步调度任务NCMessageSyncTask ,成功");
		} catch (Exception e) {
			log.error("注册NC消息同步调度任务出错:" + e.getMessage(), e);
		}			
		
	}

	/**
	 * The task setters return false to reject a value, and then nothing is stored. Because of the
	 * short-circuit, a rejected date skips the time setter. After a rejected value the task's
	 * previous date and time are put back, so the task and the stored items agree. Both items are
	 * expected to exist, as init creates them.
	 */
	public void setOrgTriggerDate(OrgTriggerDate date, int hour, int minute) {
		// Saved before the setters run so a rejected value can be rolled back.
		OrgTriggerDate oldDate = NCOrgSyncTask.getTriggerDate();
		int oldHour = NCOrgSyncTask.getHour();
		int oldMinute = NCOrgSyncTask.getMinute();
		if(!NCOrgSyncTask.setTriggerDate(date) || !NCOrgSyncTask.setTriggerTime(hour, minute)){
			NCOrgSyncTask.setTriggerDate(oldDate);
			NCOrgSyncTask.setTriggerTime(oldHour, oldMinute);
			return;
		}
		ConfigItem dateItem = configManager.getConfigItem(
				"com.v3x.plugin.nc.Configuration", "ORG_SYNC_DATE");
		ConfigItem timeItem = configManager.getConfigItem(
				"com.v3x.plugin.nc.Configuration", "ORG_SYNC_TIME");
		
		// Persists the values the task now reports rather than the raw arguments. A missing item
		// would throw here.
		dateItem.setConfigValue(NCOrgSyncTask.getTriggerDate().toString());
		timeItem.setConfigValue(String.valueOf(NCOrgSyncTask.getHour())	+ ":"+ NCOrgSyncTask.getMinute());
		
		configManager.updateConfigItem(dateItem);
		configManager.updateConfigItem(timeItem);
	}
	
	
	public boolean isCanExcute()
	{
		// Reads the stored item on every call rather than the static flag. The item must exist,
		// which init ensures.
		ConfigItem orgSyncAuto = configManager.getConfigItem(
				"com.v3x.plugin.nc.Configuration", "AUTOORGSYNC");
		
		String ce = orgSyncAuto.getConfigValue();
		
		return Boolean.parseBoolean(ce);

	}
	public void setCanExcute(boolean canExcute)
	{
		
			// The flag is saved before the task is re-registered with it.
			persistCanExcute(canExcute);
			NCOrgSyncTask.registerSyncTask(canExcute);

	}	
	
	private void persistCanExcute(boolean canExcute)
	{
		ConfigItem it = configManager.getConfigItem(
				"com.v3x.plugin.nc.Configuration", "AUTOORGSYNC");
		// Creates the item on first use and updates it in place afterwards.
		if(it == null){
			configManager.addConfigItem(
					"com.v3x.plugin.nc.Configuration",
					"AUTOORGSYNC",
					String.valueOf(canExcute));
		}
		else{
			it.setConfigValue(String.valueOf(canExcute));
			configManager.updateConfigItem(it);
		}
	}	
	
	
	
	/**
	 * Returns the larger of the argument and 60, so 30 gives 60 and 90 gives 90.
	 */
	private long getRepeateTime(long time)
	{
		if (time > repeateTime)
			return time;
		else
			return repeateTime;
	}
	public int getEnabled() {
		return enabled;
	}
	public void setEnabled(int enabled) {
		this.enabled = enabled;
	}
	@Override
	public void setIntervalTime(int intervalHour, int intervalMin) {
		// A value rejected by the task leaves the stored item unchanged.
		if(!NCOrgSyncTask.setIntervalTime(intervalHour, intervalMin)){
			return;
		}
		ConfigItem orgSyncIntervalTime = configManager
		.getConfigItem("com.v3x.plugin.nc.Configuration",
				"INTERVAL_TIME");
		// A missing item is first added with a null value, then read again so the persisted object
		// can be updated.
		if(orgSyncIntervalTime == null){
			configManager.addConfigItem("com.v3x.plugin.nc.Configuration",
			"INTERVAL_TIME", null);
		}
			orgSyncIntervalTime = configManager
		.getConfigItem("com.v3x.plugin.nc.Configuration",
				"INTERVAL_TIME");
			orgSyncIntervalTime.setConfigValue(String
				.valueOf(intervalHour)
				+ ":" + String.valueOf(intervalMin));
			configManager.updateConfigItem(orgSyncIntervalTime);
	// Applies the same interval to the task a second time, after it has been saved.
	NCOrgSyncTask.setIntervalTime(intervalHour, intervalMin);
		}

	@Override
	public void setSynchTimeType(int synchTimeType) {
		// Unlike the interval setter, the value is stored before the task sees it and is not
		// checked. init later maps "0" to setTime and any other number to intervalTime.
		ConfigItem orgSyncType = configManager
		.getConfigItem("com.v3x.plugin.nc.Configuration",
				"SYNC_TYPE");
if(orgSyncType == null){
	configManager.addConfigItem("com.v3x.plugin.nc.Configuration",
	"SYNC_TYPE", null);
}
	orgSyncType = configManager
.getConfigItem("com.v3x.plugin.nc.Configuration",
		"SYNC_TYPE");
	orgSyncType.setConfigValue(String.valueOf(synchTimeType));
	configManager.updateConfigItem(orgSyncType);
NCOrgSyncTask.setSynchTimeType(synchTimeType);
	}
}
