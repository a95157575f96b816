/*
 * Loads the organisation sync schedule from the "com.v3x.plugin.org.Configuration" items into
 * OrgSyncTask's static fields, writes defaults back for missing items, and registers the sync job.
 * The setters save each change to its config item and update the same static fields, so the stored
 * values and OrgSyncTask stay in step. Only init and setCanExcute register the job, so other
 * changes take effect at the next registration. setConfigManager must be called before any other
 * method.
 */
package com.rentedex.apps.orgsync.scheduletask;

import com.rentedex.apps.orgsync.constants.OrgSyncConstants;
import com.rentedex.ctp.common.config.manager.ConfigManager;
import com.rentedex.ctp.common.po.config.ConfigItem;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * SAP组织模型同步定时任务设置接口实现类
 */
public class OrgScheduleTaskManagerImpl implements OrgScheduleTaskManager {

	private static final Log log = LogFactory.getLog(OrgScheduleTaskManagerImpl.class);
	/** 轮询的间隔时间 */
	private static final long repeateTime = 60L;
	
	private int enabled;

	/**
	 * Stays false unless init finds AUTOORGSYNC, so on first start init registers no job.
	 */
	private static boolean canExcute = false;
	private ConfigManager configManager;
	
	public void setConfigManager(ConfigManager configManager) {
        this.configManager = configManager;
    }
	
	@Override
	public void init() {
		// 初始化 自动同步设置
        ConfigItem orgSyncDate = configManager.getConfigItem("com.v3x.plugin.org.Configuration", "ORG_SYNC_DATE");
        ConfigItem orgSyncTime = configManager.getConfigItem("com.v3x.plugin.org.Configuration", "ORG_SYNC_TIME");
        ConfigItem orgSyncAuto = configManager.getConfigItem("com.v3x.plugin.org.Configuration", "AUTOORGSYNC");
        ConfigItem orgSyncType = configManager.getConfigItem("com.v3x.plugin.org.Configuration", "SYNC_TYPE");
        ConfigItem orgSyncIntervalTime = configManager.getConfigItem("com.v3x.plugin.org.Configuration", "INTERVAL_TIME");

		// Both items must exist for either to be applied. The time is stored as "H:M", so "23:30"
		// gives hour 23 and minute 30; valueOf throws for an unknown date name.
		if (orgSyncDate != null && orgSyncTime != null) {
			OrgSyncConstants.OrgTriggerDate date = OrgSyncConstants.OrgTriggerDate
					.valueOf(orgSyncDate.getConfigValue());
			OrgSyncTask.setTriggerDate(date);
			String[] strs = orgSyncTime.getConfigValue().split(":");
			int hour = Integer.valueOf(strs[0]);
			int minute = Integer.valueOf(strs[1]);
			OrgSyncTask.setTriggerTime(hour, minute);
		}
		
		// If either item is missing, both are written from OrgSyncTask's current values. On first
		// start these are "everyday" and "23:30"; minutes are not padded, so 5 past 8 is stored as
		// "8:5", which still parses back.
		if(orgSyncDate == null || orgSyncTime == null){
			configManager.addConfigItem("com.v3x.plugin.org.Configuration", "ORG_SYNC_DATE", String.valueOf(OrgSyncTask.getTriggerDate().toString()));
			configManager.addConfigItem("com.v3x.plugin.org.Configuration", "ORG_SYNC_TIME", String.valueOf(OrgSyncTask.getHour() + ":" + OrgSyncTask.getMinute()));
		}
		
		/** 初始化同步定时间隔  */
		if (orgSyncType != null && orgSyncIntervalTime != null) {
			// Only "0" selects the fixed time; any other value, such as "1", selects the interval
			// mode.
			if("0".equals(orgSyncType.getConfigValue())){
				OrgSyncTask.setSynchTimeType(OrgSyncConstants.SYNC_TIME_TYPE.setTime.ordinal());
			}else{
				OrgSyncTask.setSynchTimeType(OrgSyncConstants.SYNC_TIME_TYPE.intervalTime.ordinal());
			}
			// "0:10" gives a 10-minute interval. OrgSyncTask.setIntervalTime ignores "0:0" and
			// keeps its previous interval.
			String[] strs = orgSyncIntervalTime.getConfigValue().split(":");
			int intervalHour = Integer.valueOf(strs[0]);
			int intervalMin = Integer.valueOf(strs[1]);
			OrgSyncTask.setIntervalTime(intervalHour,intervalMin);
		}
		
		if(orgSyncType == null || orgSyncIntervalTime == null){
			configManager.addConfigItem("com.v3x.plugin.org.Configuration", "SYNC_TYPE", String.valueOf(OrgSyncTask.getSynchTimeType()));
			configManager.addConfigItem("com.v3x.plugin.org.Configuration", "INTERVAL_TIME", String.valueOf(OrgSyncTask.getIntervalHour() + ":" + OrgSyncTask.getIntervalMin()));
		}
		
		// A missing item is created as "false". Otherwise parseBoolean yields true only for "true"
		// in any case. The registration that follows reads this flag and all the statics set
		// above, so it must stay after them.
		if (orgSyncAuto == null) {
			log.info("初始化SAP组织模型自动同步设置");
			configManager.addConfigItem("com.v3x.plugin.org.Configuration","AUTOORGSYNC", "false");
		} else {
			String ce = orgSyncAuto.getConfigValue();
			canExcute = Boolean.parseBoolean(ce);
			log.info("加载SAP组织模型自动同步设置 " + canExcute);
		}

		// 注册定时任务
		OrgSyncTask.registerSyncTask(canExcute);

		// Seeds 60 only when the item is missing; an existing value is left as it is.
		ConfigItem taskRepeateTime = configManager.getConfigItem("com.v3x.plugin.org.Configuration", "TASK_REPEATE_TIME");
		if (taskRepeateTime == null) {
			configManager.addConfigItem("com.v3x.plugin.org.Configuration", "TASK_REPEATE_TIME", String.valueOf(repeateTime));
		}
	}
	
	@Override
	public void setOrgTriggerDate(OrgSyncConstants.OrgTriggerDate orgTriggerDate, int hour,
			int minute) {
		// An out-of-range hour or minute changes nothing: setTriggerTime assigns before checking,
		// so the previous date and time are put back in OrgSyncTask and the stored items stay as
		// they were. The job is not re-registered here; the new time applies at the next
		// registerSyncTask call.
		OrgSyncConstants.OrgTriggerDate oldDate = OrgSyncTask.getTriggerDate();
		int oldHour = OrgSyncTask.getHour();
		int oldMinute = OrgSyncTask.getMinute();
		// setTriggerDate always returns true, so the outcome rests on setTriggerTime. For example,
		// hour 24 makes setTriggerTime reset the hour to 23 and return false, which leads to the
		// else branch.
		if (OrgSyncTask.setTriggerDate(orgTriggerDate)
				&& OrgSyncTask.setTriggerTime(hour, minute)) {
			// Both items are expected to exist, because init creates them when missing.
			ConfigItem dateItem = configManager.getConfigItem("com.v3x.plugin.org.Configuration",
					"ORG_SYNC_DATE");
			ConfigItem timeItem = configManager.getConfigItem("com.v3x.plugin.org.Configuration",
					"ORG_SYNC_TIME");
			dateItem.setConfigValue(OrgSyncTask.getTriggerDate().toString());
			timeItem.setConfigValue(String.valueOf(OrgSyncTask.getHour() + ":" + OrgSyncTask.getMinute()));
			configManager.updateConfigItem(dateItem);
			configManager.updateConfigItem(timeItem);
		} else {
			OrgSyncTask.setTriggerDate(oldDate);
			OrgSyncTask.setTriggerTime(oldHour, oldMinute);
		}
	}

	@Override
	public boolean isCanExcute() {
        // Reads the stored item rather than a field, so it returns what setCanExcute last saved.
        // AUTOORGSYNC must already exist; init creates it.
        ConfigItem orgSyncAuto = configManager.getConfigItem("com.v3x.plugin.org.Configuration", "AUTOORGSYNC");
        String ce = orgSyncAuto.getConfigValue();
		return Boolean.parseBoolean(ce);
	}

	@Override
	public void setCanExcute(boolean canExcute) {
		// Saves the flag before registering. registerSyncTask deletes any existing job first, so
		// false stops the schedule, and true rebuilds it from the current trigger or interval
		// values.
		persistCanExcute(canExcute);
		OrgSyncTask.registerSyncTask(canExcute);
	}

	private void persistCanExcute(boolean canExcute) {
        ConfigItem it = configManager.getConfigItem("com.v3x.plugin.org.Configuration", "AUTOORGSYNC");
		if (it == null) {
			configManager.addConfigItem("com.v3x.plugin.org.Configuration", "AUTOORGSYNC", String.valueOf(canExcute));
		} else {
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
	public void setIntervalTime(int intervalHour, int intervalMin){
		// A 0:0 interval is rejected and nothing is stored. A missing item is added with a null
		// value and then fetched again, so one update path handles both cases.
		if(OrgSyncTask.setIntervalTime(intervalHour, intervalMin)){
			
			ConfigItem orgSyncIntervalTime = configManager.getConfigItem("com.v3x.plugin.org.Configuration", "INTERVAL_TIME");
			if ( orgSyncIntervalTime == null ){
				configManager.addConfigItem("com.v3x.plugin.org.Configuration", "INTERVAL_TIME", null);
			}
			orgSyncIntervalTime = configManager.getConfigItem("com.v3x.plugin.org.Configuration", "INTERVAL_TIME");
			orgSyncIntervalTime.setConfigValue(String.valueOf(intervalHour)+":"+String.valueOf(intervalMin));
			configManager.updateConfigItem(orgSyncIntervalTime);
			OrgSyncTask.setIntervalTime(intervalHour, intervalMin);			
			
		}
	}
	
	/**
	 * 记录选项
	 * 
	 * @param synchTimeType 自动同步方式 - 时刻(0)或间隔(1)
	 */
	@Override
	public void setSynchTimeType(int synchTimeType){
		// The value is stored without checking its range, and the job is not re-registered, so the
		// mode applies at the next registration.
		ConfigItem orgSyncType = configManager.getConfigItem("com.v3x.plugin.org.Configuration", "SYNC_TYPE");
		if ( orgSyncType == null ){
			configManager.addConfigItem("com.v3x.plugin.org.Configuration", "SYNC_TYPE", null);
		}
		orgSyncType = configManager.getConfigItem("com.v3x.plugin.org.Configuration", "SYNC_TYPE");
		orgSyncType.setConfigValue(String.valueOf(synchTimeType));
		configManager.updateConfigItem(orgSyncType);
		OrgSyncTask.setSynchTimeType(synchTimeType);
	}

}
