package com.rentedex.apps.cip.organization.task;

import com.rentedex.apps.cip.organization.constant.CipOrgConstants;
import com.rentedex.ctp.common.exceptions.BusinessException;

/**
 * Setters only store values in static task settings; the Quartz job uses them only when it is
 * registered again through init or setCanExcute.
 */
public interface CipOrgScheduleTaskManager {

    /**
     * 加载定时同步配置并注册同步任务
     */
    void init();

    /**
     * 设置定时同步任务配置
     *
     * @param date 日期
     * @param hour 8/7/14等 小时
     * @param min  12/08/06等 分钟
     */
    void setOrgTriggerDate(CipOrgConstants.OrgTriggerDate date, int hour, int min);

    /**
     * 是否启用定时同步
     *
     * @return 是否启用定时同步
     * @throws BusinessException 查询同步配置失败
     */
    boolean isCanExcute() throws BusinessException;

    /**
     * 设置是否启用定时同步
     * @param canExcute 是否启用定时同步
     */
    void setCanExcute(boolean canExcute);

    /**
     * 设置同步类型（定时或间隔时间执行）
     * @param synchTimeType 同步类型（SYNC_TIME_TYPE 的序号）
     */
    void setSynchTimeType(int synchTimeType);

    /**
     * 设置间隔时间同步的间隔时间
     * @param intervalHour 间隔时间--时
     * @param intervalMin 间隔时间--分
     */
    void setIntervalTime(int intervalHour, int intervalMin);
}
