/*
 * Runs the automatic U8 organisation-model sync as a Quartz job and holds its schedule in static
 * fields shared by every caller. The schedule is either a daily or weekly trigger time or a repeat
 * interval, chosen by synchTimeType. Callers set the time values and then call registerSyncTask.
 * It deletes any existing job of the same name and, when allowed, creates a new one from the
 * current static values, so changes take effect only at the next registration. execute checks that
 * the u8 plugin is enabled and resolves the manager lazily from the application context. It then
 * uses the volatile isSyncStarted flag and the manager's manual-sync state to skip overlapping
 * runs.
 */
package com.rentedex.apps.u8.scheduletask;

import com.rentedex.apps.u8.constants.OrgTriggerDate;
import com.rentedex.apps.u8.constants.U8Constants;
import com.rentedex.apps.u8.manager.U8OrgManager;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.quartz.QuartzHolder;
import com.rentedex.ctp.common.quartz.QuartzJob;

import java.util.Calendar;
import java.util.Date;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * U8组织模型同步调度任务
 */
public class U8OrgSyncTask implements QuartzJob {

    private static final Log logger = LogFactory.getLog(U8OrgSyncTask.class);
    // 同步的默认时间
    private static final int triggerHourA = 23;
    private static final int triggerMinuteA = 30;

    private static int triggerHour = triggerHourA;
    private static int triggerMinute = triggerMinuteA;

    /**
     * Job name used both to find and delete the previous registration and to create the new one.
     */
    private static String jobName = U8OrgSyncTask.class.getSimpleName();
    
    // 定时同步的默认时间
    private static final int intervalHourA = 0;
    private static final int intervalMinA = 10;

    private static int intervalHour = intervalHourA;
    private static int intervalMin = intervalMinA;
    
    /**
     * Holds an ordinal of U8Constants.SYNC_TIME_TYPE. registerSyncTask compares it with setTime
     * and treats any other value as interval mode.
     */
    static int synchTimeType= U8Constants.SYNC_TIME_TYPE.intervalTime.ordinal();

    // 设置触发时间，默认为每天
    private static OrgTriggerDate triggerDate = OrgTriggerDate.everyday;

    private U8OrgManager u8OrgManager;
    
    /**
     * Set before the sync and cleared after it, so a run that starts while another is still going
     * returns early.
     */
    public static volatile boolean isSyncStarted = false;

    public void setU8OrgManager(U8OrgManager u8OrgManager) {
        this.u8OrgManager = u8OrgManager;
    }

    @Override
    public void execute(Map<String, String> parameters) {
        if (!AppContext.hasPlugin("u8")) {
            logger.warn("U8插件没有启用，忽略此次自动同步");
            return;
        }
        if (u8OrgManager == null) {
            // Looks up the bean when no manager was injected. If that also yields null, the run
            // does nothing.
            u8OrgManager = (U8OrgManager) AppContext.getBean("u8OrgManager");
        }
        if (u8OrgManager != null) {
            logger.warn("组织模型自动同步开始");
			// 为了避免上一次同步还未结束，本次同步又开始
			if (isSyncStarted) {
				logger.warn("上次同步未结束,本次同步终止");
				return;
			}
            if (u8OrgManager.isSyningHand()) {
                logger.warn("正在进行手工同步，忽略此次自动同步");
                return;
            }
			isSyncStarted = true;
            try {
                u8OrgManager.syncNcCorpsByA8Accounts(null,null);
            } catch (BusinessException e) {
                logger.error("error", e);
            } catch (Exception e1) {
                logger.error("error", e1);
            }
            // Reached after either caught exception type too, so a failed sync still clears the
            // flag.
            isSyncStarted = false;
            logger.warn("组织模型自动同步结束");
        }
    }
    
	/**
	 * 获取当前触发的日期
	 */
	public static OrgTriggerDate getTriggerDate() {
		return triggerDate;
	}

	/**
	 * 设置触发的日期
	 * 
	 * @param date
	 * @return
	 */
	public static boolean setTriggerDate(OrgTriggerDate date) {
		// Accepts any value and always returns true.
		U8OrgSyncTask.triggerDate = date;
		return true;
	}

	/**
	 * 设置触发时间
	 * 
	 * @param hour
	 * @param minute
	 * @return
	 */
	public static boolean setTriggerTime(int hour, int minute) {
		boolean res = true;
		// Values are stored first and then checked, so each out-of-range part falls back to its
		// own default independently. For example, 25:15 becomes 23:15 and the method returns
		// false.
		U8OrgSyncTask.triggerHour = hour;
		U8OrgSyncTask.triggerMinute = minute;
		if (U8OrgSyncTask.triggerHour < 0 || U8OrgSyncTask.triggerHour > 23) {
			logger.warn("传入的日期参数不正确:" + hour + "，日期使用默认值" + U8OrgSyncTask.triggerHourA);
			U8OrgSyncTask.triggerHour = U8OrgSyncTask.triggerHourA;
			res = false;
		}
		if (U8OrgSyncTask.triggerMinute < 0 || U8OrgSyncTask.triggerMinute > 59) {
			logger.warn("传入的时间参数不正确:" + minute + "，日期使用默认值" + U8OrgSyncTask.triggerMinuteA);
			U8OrgSyncTask.triggerMinute = U8OrgSyncTask.triggerMinuteA;
			res = false;
		}
		return res;
	}

    /**
     * 注册任务 false 删除定时任务 true 注册定时任务
     */
    public static void registerSyncTask(boolean canExcute) {
        logger.info("注册U8组织模型同步调度任务" + U8OrgSyncTask.class.getSimpleName() + "...");
        try {
            //如果已经存在，则先删除之前的任务
            if(QuartzHolder.hasQuartzJob(jobName)){
            	QuartzHolder.deleteQuartzJob(jobName);
            }
            //如果不能执行，没必要注册定时任务
            if(!canExcute){
            	return;
            }
            //同步的时间方式为设置时间
            if(synchTimeType==U8Constants.SYNC_TIME_TYPE.setTime.ordinal()){
            	Calendar calendar=Calendar.getInstance();
            	// Only hour and minute are overwritten, so the date and seconds keep the current
            	// moment's values.
            	calendar.set(Calendar.HOUR_OF_DAY, triggerHour);
            	calendar.set(Calendar.MINUTE, triggerMinute);
            	// 每天执行
            	if(OrgTriggerDate.everyday.equals(triggerDate)){
            		QuartzHolder.newQuartzJobPerDay(null,  jobName, calendar.getTime(),"u8OrgSyncTask", null);
            	} else {
            		// Moves the calendar to the day of the week given by triggerDate.key() within
            		// the current week.
            		calendar.set(Calendar.DAY_OF_WEEK, triggerDate.key());
            		QuartzHolder.newQuartzJobPerWeek(null, jobName, calendar.getTime(), "u8OrgSyncTask", null);
            	}
            }else{
            	//同步的时间方式为间隔时间
            	int delta = (intervalHour*60+intervalMin)*60; //间隔多少秒
                // For example, the default 0 h 10 min gives a delta of 600 seconds: the first run
                // is 600 seconds from now and it repeats every 600000 ms.
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(new Date());
                // Calendar is lenient by default, so a seconds value past 59 rolls over into
                // minutes and hours.
                calendar.set(Calendar.SECOND, calendar.get(Calendar.SECOND)+delta);
            	QuartzHolder.newQuartzJob(jobName,calendar.getTime(),delta*1000L,"u8OrgSyncTask",null);	
            }
            
            logger.info("注册U8组织模型同步调度任务" + U8OrgSyncTask.class.getSimpleName() + ",成功");
            return;
        } catch (Exception e) {
            // Any failure, including one while deleting the old job, is logged and not rethrown,
            // so the caller is not told that no job was registered.
            logger.error("注册U8组织模型同步调度任务失败", e);
        }
    }

	public static int getHour() {
		return triggerHour;
	}

	public static int getMinute() {
		return triggerMinute;
	}
	
	public static int getIntervalHour(){
		return intervalHour;
	}
	
	public static int getIntervalMin(){
		return intervalMin;
	}
	
	public static boolean setIntervalTime(int intervalHour,int intervalMin){
		// Rejects only the 0:0 pair, which would give a zero interval. Other values, negative or
		// large, are stored as given.
		if(intervalHour==0&&intervalMin==0){
			return false;
		}else{
			U8OrgSyncTask.intervalHour=intervalHour;
			U8OrgSyncTask.intervalMin=intervalMin;
			return true;
		}		
	}

	public static int getSynchTimeType() {
		return synchTimeType;
	}

	public static void setSynchTimeType(int synchTimeType) {
		U8OrgSyncTask.synchTimeType = synchTimeType;
	}
}
