/*
 * Registers a daily scheduled job when init is called. It first removes any job held under the job
 * name, then schedules a new one that starts at 06:00 of the current day and points at the bean
 * sursenExchangeQuartz. Calling init again therefore replaces the job instead of adding a second
 * one.
 */
package com.rentedex.apps.sursenExchange.receive.manager;

import com.rentedex.ctp.common.quartz.QuartzHolder;
import com.rentedex.ctp.util.Datetimes;

import java.util.Date;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class SursenFlowAnalysisQuartz {
    private static final Log log = LogFactory.getLog(SursenFlowAnalysisQuartz.class);
    /**
     * Used by both the delete and the create call, which is what lets a new job replace the old
     * one of the same name.
     */
    private static String jobName = "F16_sursenReceiveManager";

    public SursenFlowAnalysisQuartz(){

    }

    /**
     * 加载系统后调用。
     *
     */
    public void init(){
        startJob();
    }

    /**
     * 启动定时调度任务。
     *
     */
    private void startJob(){
        try {
            QuartzHolder.deleteQuartzJob(jobName);
            //定时任务调度时间
            String s = Datetimes.formatDate(new java.util.Date());
            // formatDate gives today's date as text, and appending " 06:00:00" before parsing
            // yields six in the morning of the current day as the first run time.
            Date startDate = Datetimes.parse(s + " 06:00:00");
            //启动定时任务调度
            QuartzHolder.newQuartzJobPerDay("F16_SursenRceive",jobName, startDate, "sursenExchangeQuartz", null);
        }catch (Exception e){
            log.error("启动流程和效率分析定时调度任务失败.",e);
        }
        log.info("启动流程和效率分析定时调度任务成功.");
    }
}
