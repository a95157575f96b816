/*
 * Runs and schedules the automatic organization-model sync. The schedule lives in static fields:
 * either a fixed time, daily or on one weekday, or a repeat interval. The setters only change
 * those fields, so registerSyncTask must be called afterwards to replace the Quartz job under
 * jobName with one built from the current values. Each trigger calls execute, which skips the run
 * if neither the nc nor the eas plugin is present, if an earlier automatic run has not finished,
 * or if a manual sync is in progress. Otherwise it runs the sync synchronously.
 */
package com.rentedex.apps.nc.scheduletask;

import com.rentedex.apps.nc.constants.NCConstants;
import com.rentedex.apps.nc.constants.OrgTriggerDate;
import com.rentedex.apps.ntp.manager.NCOrgManager;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.quartz.QuartzHolder;
import com.rentedex.ctp.common.quartz.QuartzJob;

import java.util.Calendar;
import java.util.Date;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class NCOrgSyncTask
  implements QuartzJob
{
  
  private static final Log logger = LogFactory.getLog(NCOrgSyncTask.class);
  /**
   * These fallbacks are applied by setTriggerTime when a given hour or minute is out of range.
   */
  private static final int triggerHourA = 23;
  private static final int triggerMinuteA = 30;
  private static int triggerHour = 23;
  private static int triggerMinute = 30;
  private static String jobName = NCOrgSyncTask.class.getSimpleName();
  
  private static final int intervalHourA = 0;
  private static final int intervalMinA = 10;
  private static int intervalHour = 0;
  private static int intervalMin = 10;
  /**
   * Holds an ordinal of SYNC_TIME_TYPE. Any value other than setTime's ordinal, including unknown
   * numbers, takes the interval branch in registerSyncTask. With the defaults, that means every 10
   * minutes.
   */
  static int synchTimeType = NCConstants.SYNC_TIME_TYPE.intervalTime.ordinal();
  private static OrgTriggerDate triggerDate = OrgTriggerDate.everyday;
  
  private NCOrgManager ncOrgManager;
  /**
   * Static, so it is shared by every instance of the job. It is set after all skip checks pass and
   * cleared after the sync, which blocks overlapping automatic runs.
   */
  public static volatile boolean isSyncStarted = false;
  
  public void setNcOrgManager(NCOrgManager ncOrgManager) {
    this.ncOrgManager = ncOrgManager;
  }
  
  public void execute(Map<String, String> parameters)
  {
    if ((!AppContext.hasPlugin("nc")) && (!AppContext.hasPlugin("eas")))
    {
      logger.warn("ERP插件没有启用，忽略此次自动同步");
      return;
    }
    
    // The manager is taken from the application context when it was not injected; if it is still
    // null, the run does nothing.
    if (this.ncOrgManager == null) {
      this.ncOrgManager = ((NCOrgManager)AppContext.getBean("ncOrgManager"));
    }
    if (this.ncOrgManager != null)
    {
      logger.warn("组织模型自动同步开始");
      if (isSyncStarted)
      {
        logger.warn("上次同步未结束,本次同步终止");
        return;
      }
      
      if (this.ncOrgManager.isSyningHand())
      {
        logger.warn("正在进行手工同步，忽略此次自动同步"); return;
      }
      
      isSyncStarted = true;
      try
      {
        // The call blocks until the sync finishes, so isSyncStarted stays true for the whole sync.
        this.ncOrgManager.syncNcCorpsByA8Accounts(null, null);
      }
      catch (BusinessException e)
      {
        logger.error("error", e);
      }
      catch (Exception e)
      {
        logger.error("error", e);
      }
      // This is reached after a BusinessException or any other Exception has been logged, so a
      // failed sync does not block later runs.
      isSyncStarted = false;
      logger.warn("组织模型自动同步结束");
    }
  }
  
  public static OrgTriggerDate getTriggerDate() {
    return triggerDate;
  }
  
  /**
   * Always returns true. The new day is used only at the next registerSyncTask.
   */
  public static boolean setTriggerDate(OrgTriggerDate day) {
    triggerDate = day;
    return true;
  }
  
  /**
   * Stores both values, then replaces any out-of-range part with its default and returns false.
   * For example, (25, 15) becomes 23:15 and returns false. It does not reschedule the job.
   */
  public static boolean setTriggerTime(int hour, int minute) {
    boolean res = true;
    triggerHour = hour;
    triggerMinute = minute;
    if ((triggerHour < 0) || (triggerHour > 23)) {
      logger.warn("传入的日期参数不正确:" + hour + "，日期使用默认值" + 23);
      triggerHour = 23;
      res = false;
    }
    if ((triggerMinute < 0) || (triggerMinute > 59)) {
      logger.warn("传入的时间参数不正确:" + minute + "，日期使用默认值" + 30);
      triggerMinute = 30;
      res = false;
    }
    return res;
  }
  
  /**
   * The existing job is always deleted first, so re-registering replaces it. Passing false only
   * deletes it, which turns automatic sync off.
   */
  public static void registerSyncTask(boolean canExcute)
  {
    logger.info("注册NC组织模型同步调度任务" + jobName + "...");
    try {
      if (QuartzHolder.hasQuartzJob(jobName)) {
        QuartzHolder.deleteQuartzJob(jobName);
      }
      if (!canExcute) {
        return;
      }
      
      if (synchTimeType == NCConstants.SYNC_TIME_TYPE.setTime.ordinal())
      {

        Calendar calendar = Calendar.getInstance();
        // Calendar fields 11 and 12 are HOUR_OF_DAY and MINUTE. Seconds keep their current value.
        calendar.set(11, triggerHour);
        calendar.set(12, triggerMinute);
        
        if (OrgTriggerDate.everyday.equals(triggerDate)) {
          QuartzHolder.newQuartzJobPerDay(null, jobName, calendar
            .getTime(), "ncOrgSyncTask", null);
        } else {
          // Field 7 is DAY_OF_WEEK, so key() is used as a Calendar day-of-week number.
          calendar.set(7, triggerDate.key());
          QuartzHolder.newQuartzJobPerWeek(null, jobName, calendar.getTime(), "ncOrgSyncTask", null);
        }
        
      }
      else
      {
        // The interval in seconds. For example, 1 h 30 min gives (60 + 30) * 60 = 5400 s, so the
        // job first fires 5400 s from now and then repeats every 5,400,000 ms.
        int delta = (intervalHour * 60 + intervalMin) * 60;
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        // Setting SECOND past 59 works because the lenient Calendar carries the overflow into
        // minutes and hours.
        calendar.set(13, calendar.get(13) + delta);
        QuartzHolder.newQuartzJob(jobName, calendar.getTime(), delta * 1000L, "ncOrgSyncTask", null);
      }
      
      logger.info("注册NC组织模型同步调度任务" + jobName + ",成功");
    } catch (Exception e) {
      logger.error("注册NC组织模型同步调度任务失败", e);
    }
  }
  

  public static int getHour()
  {
    return triggerHour;
  }
  
  public static int getMinute() {
    return triggerMinute;
  }
  
  public static int getIntervalHour() {
    return intervalHour;
  }
  
  public static int getIntervalMin() {
    return intervalMin;
  }
  
  /**
   * Rejects 0 h 0 min, which would give a zero delta. Otherwise it stores both values and returns
   * true, taking effect only at the next registerSyncTask.
   */
  public static boolean setIntervalTime(int intervalHour, int intervalMin) {
    if ((intervalHour == 0) && (intervalMin == 0)) {
      return false;
    }
    NCOrgSyncTask.intervalHour = intervalHour;
    NCOrgSyncTask.intervalMin = intervalMin;
    return true;
  }
  
  public static int getSynchTimeType()
  {
    return synchTimeType;
  }
  
  /**
   * No range check is made here; an unknown value falls into the interval branch when the job is
   * registered.
   */
  public static void setSynchTimeType(int synchTimeType) {
    NCOrgSyncTask.synchTimeType = synchTimeType;
  }
  

}
