/*
 * Loads the stored organization-sync schedule record, copies its settings into the static
 * configuration of CipOrgSyncTask, and has that class register or remove the Quartz job. The
 * setter methods only change CipOrgSyncTask's static settings. The scheduled job is rebuilt only
 * when registerSyncTask runs, through init or setCanExcute, so a caller must change the time or
 * type before calling setCanExcute for the change to take effect. isCanExcute reads the stored
 * record again on every call instead of using any in-memory flag.
 */
package com.rentedex.apps.cip.organization.task;

import com.rentedex.apps.cip.organization.constant.CipOrgConstants;
import com.rentedex.apps.cip.organization.manager.CipSynOperationManager;
import com.rentedex.apps.cip.organization.po.CipOrgSynquartz;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.json.JSONUtil;

import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class CipOrgScheduleTaskManagerImpl implements CipOrgScheduleTaskManager {

    private static final Log log = LogFactory.getLog(CipOrgScheduleTaskManagerImpl.class);

    private int enabled;

    /**
     * Static, so all instances share it. init sets it only when a stored record was loaded;
     * otherwise it keeps its last value (false at first), and that value decides whether init
     * registers the job.
     */
    private static boolean canExcute = false;

    private CipSynOperationManager cipSynOperationManager;

    /*
     * (non-Javadoc)
     *
     * @see
     * com.rentedex.apps.cip.organization.task.CipOrgScheduleTaskManager#init()
     */
    @Override
    public void init() {
        CipOrgSynquartz cipOrgSynquartz = null;
        try {
            // A lookup failure is only logged. cipOrgSynquartz stays null and init goes on as if
            // no record exists.
            cipOrgSynquartz = cipSynOperationManager.selectOperation();
        } catch (BusinessException e) {
            log.error(e.getMessage(), e);
        }

        String orgSyncDay = null;
        String orgSyncHour = null;
        String orgSyncMin = null;
        String orgSyncAuto = null;
        String orgSyncType = null;
        String orgSyncIntervalHour = null;
        String orgSyncIntervalMin = null;
        if (cipOrgSynquartz == null) {
            log.info("cip定时同步任务为空，暂无定时同步任务");

        } else {
            //是否启用 0启用，1不启用
            int isenable = cipOrgSynquartz.getIsenable();
            // Kept as text so the blank check further down can tell a missing record (null) from a
            // disabled one. Any non-zero isenable counts as disabled.
            orgSyncAuto = String.valueOf(isenable);
            if (isenable == 0) {
                // Time settings are read only for an enabled record. For a disabled record they
                // all stay null, so neither the trigger time nor the interval is changed below.
                Map<String, String> timeConfig = (Map) JSONUtil.parseJSONString(cipOrgSynquartz.getTimeconfig());
                orgSyncDay = timeConfig.get("day");
                orgSyncHour = timeConfig.get("hour");
                orgSyncMin = timeConfig.get("min");

                orgSyncType = timeConfig.get("type");
                orgSyncIntervalHour = timeConfig.get("intervalHour");
                orgSyncIntervalMin = timeConfig.get("intervalMin");
                //同步类型(0 指定时间, 其他 间隔时间)
                if ("0".equals(orgSyncType)) {
                    // A type of "0" selects the fixed-time schedule. Any other value, including a
                    // missing type key, selects the interval schedule.
                    CipOrgSyncTask.setSynchTimeType(CipOrgConstants.SYNC_TIME_TYPE.setTime.ordinal());
                } else {
                    CipOrgSyncTask.setSynchTimeType(CipOrgConstants.SYNC_TIME_TYPE.intervalTime.ordinal());
                }
            }
        }
        if (orgSyncDay != null && (orgSyncHour != null && orgSyncMin != null)) {
            // valueOf throws IllegalArgumentException for a day name that is not an OrgTriggerDate
            // constant, and Integer.valueOf throws NumberFormatException for non-numeric text;
            // neither is caught here. setTriggerTime replaces an out-of-range hour or minute with
            // its default.
            CipOrgConstants.OrgTriggerDate date = CipOrgConstants.OrgTriggerDate.valueOf(orgSyncDay);
            CipOrgSyncTask.setTriggerDate(date);
            int hour = Integer.valueOf(orgSyncHour);
            int minute = Integer.valueOf(orgSyncMin);
            CipOrgSyncTask.setTriggerTime(hour, minute);
        } else {
            log.info("cip暂无指定时间定时同步任务");
        }
        // The interval is applied only when the type key is also present. A pair of 0 hours and 0
        // minutes is refused by setIntervalTime, which keeps the previous interval.
        if (orgSyncType != null && orgSyncIntervalHour != null && orgSyncIntervalMin != null) {
            int intervalHour = Integer.valueOf(orgSyncIntervalHour);
            int intervalMin = Integer.valueOf(orgSyncIntervalMin);
            CipOrgSyncTask.setIntervalTime(intervalHour, intervalMin);

        } else {
            log.info("cip暂无间隔时间定时同步任务");

        }

        // Blank only when no record was loaded or the lookup failed, which leaves canExcute as it
        // was.
        if (Strings.isBlank(orgSyncAuto)) {
            log.info("初始化CIP组织模型自动同步设置");
        } else {
            // 0 表示启用
            CipOrgScheduleTaskManagerImpl.canExcute = "0".equals(orgSyncAuto);
            log.info("加载CIP组织模型自动同步设置 " + canExcute);
        }

        // Always re-registers. registerSyncTask removes any existing job and creates a new one
        // only when canExcute is true.
        CipOrgSyncTask.registerSyncTask(canExcute);
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.rentedex.apps.cip.organization.task.CipOrgScheduleTaskManager#setOrgTriggerDate
     * (com.rentedex.apps.cip.organization.constant.CipOrgConstants.OrgTriggerDate, int, int)
     */
    @Override
    public void setOrgTriggerDate(CipOrgConstants.OrgTriggerDate date, int hour, int minute) {
        // setTriggerDate stores the date and returns true. setTriggerTime stores the time, using
        // the default for any out-of-range part, before it returns. So both values are already
        // applied when the condition is evaluated, and the inner calls, run only when both parts
        // were valid, store the same values again.
        if (CipOrgSyncTask.setTriggerDate(date) && CipOrgSyncTask.setTriggerTime(hour, minute)) {
            CipOrgSyncTask.setTriggerDate(date);
            CipOrgSyncTask.setTriggerTime(hour, minute);
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.rentedex.apps.cip.organization.task.CipOrgScheduleTaskManager#isCanExcute
     * ()
     */
    @Override
    public boolean isCanExcute() throws BusinessException {
        // Lookup errors propagate to the caller. With no stored record the result is false, and
        // only an isenable of 0 gives true.
        CipOrgSynquartz cipOrgSynquartz = cipSynOperationManager.selectOperation();
        String orgSyncAuto = "1";
        if (cipOrgSynquartz != null) {
            orgSyncAuto = String.valueOf(cipOrgSynquartz.getIsenable());
            if ("0".equals(orgSyncAuto)) {
                orgSyncAuto = "true";
            } else {
                orgSyncAuto = "false";
            }
        }
        return Boolean.parseBoolean(orgSyncAuto);
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.rentedex.apps.cip.organization.task.CipOrgScheduleTaskManager#setCanExcute
     * (boolean)
     */
    @Override
    public void setCanExcute(boolean canExcute) {
        // Rebuilds the job from CipOrgSyncTask's current static settings: false removes it and
        // true replaces it.
        CipOrgSyncTask.registerSyncTask(canExcute);
    }

    public int getEnabled() {
        return enabled;
    }

    public void setEnabled(int enabled) {
        this.enabled = enabled;
    }

    @Override
    public void setIntervalTime(int intervalHour, int intervalMin) {
        // setIntervalTime stores the values itself. It returns false only for a 0-hour, 0-minute
        // interval, which leaves the previous interval in place.
        if (CipOrgSyncTask.setIntervalTime(intervalHour, intervalMin)) {
            CipOrgSyncTask.setIntervalTime(intervalHour, intervalMin);
        }
    }

    @Override
    public void setSynchTimeType(int synchTimeType) {
        // Expects a SYNC_TIME_TYPE ordinal. Registration treats the setTime ordinal as the
        // fixed-time schedule and every other value as the interval schedule.
        CipOrgSyncTask.setSynchTimeType(synchTimeType);
    }

    public CipSynOperationManager getCipSynOperationManager() {
        return cipSynOperationManager;
    }

    /**
     * Must be set before init or isCanExcute is called, since both dereference it.
     */
    public void setCipSynOperationManager(CipSynOperationManager cipSynOperationManager) {
        this.cipSynOperationManager = cipSynOperationManager;
    }

}
