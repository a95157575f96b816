/*
 * Quartz job that starts an automatic organization sync, together with the static schedule
 * settings and the registration logic that the schedule manager drives. Hour, minute, weekday,
 * interval and schedule type live in static fields with built-in defaults. Setters validate and
 * store them, and registerSyncTask reads them to delete the job registered under the class's
 * simple name and register a daily, weekly or repeating job. Because the settings are static,
 * every caller shares one schedule, and changes take effect only at the next registerSyncTask
 * call.
 */
package com.rentedex.apps.cip.organization.task;

import com.rentedex.apps.cip.organization.constant.CipOrgConstants;
import com.rentedex.apps.cip.organization.manager.CipSynOperationManager;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.quartz.QuartzHolder;
import com.rentedex.ctp.common.quartz.QuartzJob;

import java.util.Calendar;
import java.util.Date;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class CipOrgSyncTask implements QuartzJob {

    private static final Log logger = LogFactory.getLog(CipOrgSyncTask.class);

    /**
     * 定时同步开始的时间配置
     */
    private static final int triggerHourA = 23;
    private static final int triggerMinuteA = 30;
    /**
     * 23:30 until setTriggerTime stores another time. Used only by the fixed-time schedule.
     */
    private static int triggerHour = triggerHourA;
    private static int triggerMinute = triggerMinuteA;

    /**
     * The job is registered and looked up under this single name, so each registration replaces
     * the previous job instead of adding a second one.
     */
    private static String jobName = CipOrgSyncTask.class.getSimpleName();


    /**
     * 定时同步任务每次触发之间的间隔
     */
    private static final int intervalHourA = 0;
    private static final int intervalMinA = 10;
    /**
     * A 10-minute interval until setIntervalTime stores another one. Used only when the schedule
     * type is not setTime.
     */
    private static int intervalHour = intervalHourA;
    private static int intervalMin = intervalMinA;
    //同步类型（SYNC_TIME_TYPE 的序号：指定时间或间隔时间）
    static int synchTimeType = CipOrgConstants.SYNC_TIME_TYPE.intervalTime.ordinal();

    /**
     * everyday selects a daily job. Any other date registers a weekly job that uses that date's
     * key() as the day of week.
     */
    private static CipOrgConstants.OrgTriggerDate triggerDate = CipOrgConstants.OrgTriggerDate.everyday;

    public static volatile boolean isSyncStarted = false;

    @Override
    public void execute(Map<String, String> parameters) {
        logger.info("开始定时任务：" + new Date());
        CipSynOperationManager cipSynOperationManager = (CipSynOperationManager) AppContext.getBean("cipSynOperationManager");

        // A run is skipped, not queued, while the manager reports a manual or automatic sync in
        // progress.
        if (!cipSynOperationManager.isSyningHand() && !cipSynOperationManager.isSyningAuto()) {

            cipSynOperationManager.autoOperation();
        } else {

            logger.info("正在进行同步，本次不同步！");
        }

    }

    public static CipOrgConstants.OrgTriggerDate getTriggerDate() {
        return triggerDate;
    }

    /**
     * 设置触发日期
     *
     * @param date 触发日期
     */
    public static boolean setTriggerDate(CipOrgConstants.OrgTriggerDate date) {
        triggerDate = date;
        return true;
    }

    /**
     * 设置触发时间
     *
     * @param hour   小时
     * @param minute 分钟
     */
    public static boolean setTriggerTime(int hour, int minute) {
        // Each part is checked on its own after being stored. For example, (25, 15) keeps minute
        // 15, resets the hour to 23 and returns false, giving 23:15.
        boolean res = true;
        triggerHour = hour;
        triggerMinute = minute;
        if (triggerHour < 0 || triggerHour > 23) {
            logger.warn("传入的日期参数不正确:" + hour + "，日期使用默认值" + triggerHourA);
            triggerHour = triggerHourA;
            res = false;
        }
        if (triggerMinute < 0 || triggerMinute > 59) {
            logger.warn("传入的时间参数不正确:" + minute + "，日期使用默认值" + triggerMinuteA);
            triggerMinute = triggerMinuteA;
            res = false;
        }
        return res;
    }


    public static void registerSyncTask(boolean canExcute) {
        logger.info("注册CIP组织模型同步调度任务" + CipOrgSyncTask.class.getSimpleName() + "...");
        try {
            // Deleting first means a call with false removes the schedule entirely and a call with
            // true replaces it.
            if (QuartzHolder.hasQuartzJob(jobName)) {
                QuartzHolder.deleteQuartzJob(jobName);
            }
            if (!canExcute) {
                return;
            }
            // Only the hour and minute are set. The date and seconds stay those of the current
            // moment.
            if (CipOrgSyncTask.synchTimeType == CipOrgConstants.SYNC_TIME_TYPE.setTime.ordinal()) {
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.HOUR_OF_DAY, triggerHour);
                calendar.set(Calendar.MINUTE, triggerMinute);

                if (CipOrgConstants.OrgTriggerDate.everyday.equals(CipOrgSyncTask.getTriggerDate())) {
                    QuartzHolder.newQuartzJobPerDay(null, jobName, calendar.getTime(), "cipOrgSyncTask", null);
                } else {
                    // Calendar.DAY_OF_WEEK is set to the trigger date's key(), so key() must
                    // return a Calendar day-of-week value.
                    calendar.set(Calendar.DAY_OF_WEEK, CipOrgSyncTask.getTriggerDate().key());
                    QuartzHolder.newQuartzJobPerWeek(null, jobName, calendar.getTime(), "cipOrgSyncTask", null);
                }
            } else {
                // Interval in seconds. For the default 0 hours 10 minutes, delta is 600, so the
                // first run is 600 seconds from now, and the interval is passed as 600000 ms.
                int delta = (intervalHour * 60 + intervalMin) * 60;
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(new Date());
                // The lenient Calendar carries seconds beyond 59 into minutes and hours, so adding
                // 600 seconds moves the time forward 10 minutes.
                calendar.set(Calendar.SECOND, calendar.get(Calendar.SECOND) + delta);
                QuartzHolder.newQuartzJob(jobName, calendar.getTime(), delta * 1000L, "cipOrgSyncTask", null);
            }
            logger.info("注册CIP组织模型同步调度任务" + jobName + ",成功");
        } catch (Exception e) {
            logger.error("注册CIP组织模型同步调度任务失败", e);
        }
    }

    public static int getHour() {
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
     * 设置间隔时间同步的时间间隔
     *
     * @param intervalHour 间隔时间--时
     * @param intervalMin  间隔时间--分
     */
    public static boolean setIntervalTime(int intervalHour, int intervalMin) {
        // A 0-hour, 0-minute interval is refused: the method returns false and the previous
        // interval stays.
        if (intervalHour == 0 && intervalMin == 0) {
            return false;
        }
        CipOrgSyncTask.intervalHour = intervalHour;
        CipOrgSyncTask.intervalMin = intervalMin;
        return true;
    }

    public static int getSynchTimeType() {
        return synchTimeType;
    }

    /**
     * 设置同步类型（定时或间隔时间执行）
     *
     * @param synchTimeType 同步类型（SYNC_TIME_TYPE 的序号）
     */
    public static void setSynchTimeType(int synchTimeType) {
        // Stored without a range check. registerSyncTask compares it only with the setTime
        // ordinal.
        CipOrgSyncTask.synchTimeType = synchTimeType;
    }

}
