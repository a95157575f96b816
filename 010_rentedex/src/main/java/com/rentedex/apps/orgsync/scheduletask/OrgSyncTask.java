/*
 * Keeps the sync schedule in static fields that every instance and OrgScheduleTaskManagerImpl
 * share. registerSyncTask turns these fields into a Quartz job keyed by the class name, replacing
 * any earlier one. Each run of execute starts an incremental sync through OrgSyncManager. A run is
 * skipped while the previous automatic run is still flagged or a manual sync is in progress.
 */
package com.rentedex.apps.orgsync.scheduletask;

import com.rentedex.apps.nc.constants.OrgTriggerDate;
import com.rentedex.apps.orgsync.constants.OrgSyncConstants;
import com.rentedex.apps.orgsync.mamger.OrgSyncManager;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.quartz.QuartzHolder;
import com.rentedex.ctp.common.quartz.QuartzJob;

import java.util.Calendar;
import java.util.Date;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * <p>
 * 
 * 处理机构自动同步的定时任务类<br>
 * 由 {@link OrgScheduleTaskManagerImpl#init()} 注册同步调度任务，可按指定日期和时刻触发，或按间隔时间(小时、分钟)触发<br>
 * 
 * </p>
 */

public class OrgSyncTask implements QuartzJob {
	/**
	 * Injected by the setter, or looked up by the bean name "orgSyncManager" on the first execute.
	 */
	private OrgSyncManager orgSyncManager;
	
	public void setOrgSyncManager(OrgSyncManager orgSyncManager) {
		this.orgSyncManager = orgSyncManager;
	}	
	private static final Log logger = LogFactory.getLog(OrgSyncTask.class);
	/** SAP组织模型同步 - 触发时间(小时)(默认值) */
	private static final int triggerHourA = 23;
	/** SAP组织模型同步 - 触发时间(分钟)(默认值) */
	private static final int triggerMinuteA = 30;
	
	/**
	 * The current trigger time. It starts at the defaults above, which setTriggerTime also falls
	 * back to.
	 */
	private static  int triggerHour = 23;
	private static  int triggerMinute = 30;
	/** 自动同步定时间隔(默认值) */
	private static final int intervalHourA = 0;
	private static final int intervalMinA = 10;
	
	/**
	 * Defaults to 10 minutes; setIntervalTime never lets both values become zero.
	 */
	private static  int intervalHour = 0;
	private static  int intervalMin = 10;
	
	/** 自动同步开启方式，默认为间隔时间方式 */
	static int synchTimeType = OrgSyncConstants.SYNC_TIME_TYPE.intervalTime.ordinal();

	/** SAP组织模型同步 - 触发日期(默认值) */
	private static OrgSyncConstants.OrgTriggerDate triggerDate = OrgSyncConstants.OrgTriggerDate.everyday;
	/**
	 * 是否正在同步,避免重复同步造成的性能 消耗
	 */
	public static volatile boolean isSyncStarted = false;

	/**
	 * "OrgSyncTask" serves as the Quartz job key, so each registration replaces the job with that
	 * name.
	 */
	private static String jobName = OrgSyncTask.class.getSimpleName();

	@Override
	public void execute(Map<String, String> parameters) {
		// If the lookup also yields null, the run does nothing and logs nothing.
		if(orgSyncManager == null)
			orgSyncManager = (OrgSyncManager)AppContext.getBean("orgSyncManager");
		
		if (orgSyncManager != null) {
			logger.warn("SAP组织模型自动同步开始");
				if (isSyncStarted) {
					logger.warn("上次同步未结束,本次同步终止");
					return;
				}

				if (orgSyncManager.isSyningHand()) {
					logger.warn("正在进行手工同步，忽略此次自动同步");
					return;
				}
				
				// Exceptions from the sync are caught and logged, so the flag below is cleared
				// after a failed sync too.
				isSyncStarted = true;
				try {
					orgSyncManager.syncThreadOperation(0, null, null, "inc");
				} catch (Exception e1) {
					logger.error("error", e1);
				}
				isSyncStarted = false;
			logger.warn("SAP组织模型自动同步结束");
		}
	}

	public static OrgSyncConstants.OrgTriggerDate getTriggerDate() {
		return triggerDate;
	}

	/**
	 * Accepts any value and always returns true.
	 */
	public static boolean setTriggerDate(OrgSyncConstants.OrgTriggerDate triggerDate) {
		OrgSyncTask.triggerDate = triggerDate;
		return true;
	}

	
	/**
	 * Out-of-range parts fall back to their defaults one by one. For example, (25, 10) leaves hour
	 * 23 and minute 10 and returns false.
	 */
	public static boolean setTriggerTime(int hour, int minute) {
		boolean res = true;
		OrgSyncTask.triggerHour = hour;
		OrgSyncTask.triggerMinute = minute;
		if (triggerHour < 0 || triggerHour > 23) {
			logger.warn("传入的日期参数不正确:" + hour + "，日期使用默认值" + triggerHourA);
			OrgSyncTask.triggerHour = triggerHourA;
			res = false;
		}

		if (triggerMinute < 0 || triggerMinute > 59) {
			logger.warn("传入的时间参数不正确:" + minute + "，日期使用默认值" + triggerMinuteA);
			OrgSyncTask.triggerMinute = triggerMinuteA;
			res = false;
		}
		return res;
	}

	public static void registerSyncTask(boolean canExcute) {
		logger.info("注册SAP组织模型同步调度任务" + jobName + "...");
		try {
			// Deleting comes first, so a call with canExcute false only removes the job.
			if (QuartzHolder.hasQuartzJob(jobName)) {
				QuartzHolder.deleteQuartzJob(jobName);
			}
			
			if (canExcute){
				// Any type other than setTime's ordinal uses the interval branch.
				if (synchTimeType == OrgSyncConstants.SYNC_TIME_TYPE.setTime.ordinal()) {
					// Starts from the current moment and overwrites only hour and minute; seconds
					// and milliseconds stay as they were.
					Calendar calendar = Calendar.getInstance();
	    			calendar.set(Calendar.HOUR_OF_DAY,triggerHour);
	    			calendar.set(Calendar.MINUTE, triggerMinute);
					if (OrgTriggerDate.everyday.getKey()==triggerDate.key()) {
						// 每天执行
						QuartzHolder.newQuartzJobPerDay(null, jobName, calendar.getTime(), "orgSyncTask", null);
					} else {
						// The date's key is used directly as Calendar.DAY_OF_WEEK, whose values
						// run from 1 (Sunday) to 7 (Saturday).
						calendar.set(Calendar.DAY_OF_WEEK,triggerDate.key());
						QuartzHolder.newQuartzJobPerWeek(null,jobName, calendar.getTime(), "orgSyncTask", null); // 每周执行																										
					}
				} else {
					// For example, 0 h 10 min gives 600 seconds: the first run is 600 seconds from
					// now and then repeats every 600000 ms. The cast to long comes before the
					// multiplication by 1000.
					int interval = (intervalHour * 60 + intervalMin) * 60; // 间隔秒数
					Calendar calendar = Calendar.getInstance();
					calendar.setTime(new Date());
					// 首次执行时间为当前时间加上间隔
					calendar.set(Calendar.SECOND, calendar.get(Calendar.SECOND)+interval);
					QuartzHolder.newQuartzJob(jobName, calendar.getTime(),(long) interval*1000, "orgSyncTask", null);
				}
				
				logger.info("注册SAP组织模型同步调度任务" + jobName + ",成功");
			}
		} catch (Exception e) {
			logger.error("注册SAP组织模型同步调度任务失败", e);
		}
	}
	
	public static int getHour(){
		return triggerHour;
	}
	
	public static int getMinute(){
		return triggerMinute;
	}
	
	public static int getIntervalHour(){
		return intervalHour;
	}
	
	public static int getIntervalMin(){
		return intervalMin;
	}
	
	/**
	 * 设置自动同步时间间隔
	 * @param intervalHour
	 * @param intervalMin
	 */
	public static boolean setIntervalTime(int intervalHour, int intervalMin){
			// Only an interval of 0:0 is rejected.
			if(intervalHour == 0 && intervalMin == 0){
				return false;
			} else {
				OrgSyncTask.intervalHour = intervalHour;
				OrgSyncTask.intervalMin = intervalMin;
				return true;
			}
	}
	/**
	 * 得到当前自动同步方式
	 * @return
	 */
	public static int getSynchTimeType(){
		return synchTimeType;
	}
	
	/**
	 * 设置自动同步方式
	 */
	public static void setSynchTimeType(int synchTimeType){
		// No range check; the mode takes effect at the next registerSyncTask call.
		OrgSyncTask.synchTimeType = synchTimeType;
	}
}
