/*
 * Registers a daily job named meeting_bad_data_clear for the bean id meetingDataRepairTimeJob,
 * first run at the time Datetimes.getTodayLastTime returns, with no group and no parameters. The
 * hasQuartzJob check keeps a restart from adding a second job, and any exception is only logged.
 */
package com.rentedex.apps.meeting.quartz;

import com.rentedex.ctp.common.quartz.QuartzHolder;
import com.rentedex.ctp.util.Datetimes;

import java.util.Date;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

class MeetingQuartzs {
    private static final Log LOGGER = LogFactory.getLog(MeetingQuartzs.class);
    
    public static void startJobToClearMeetingBadData() {
        try {
            LOGGER.info("创建会议数据清理定时任务meeting_bad_data_clear");
            String jobName = "meeting_bad_data_clear";            
            Date beginTime = Datetimes.getTodayLastTime();
            String jobBeanId = "meetingDataRepairTimeJob";
            Map<String, String> parameters = null;
            
            // 每天执行一次，已存在则不重复创建
            if (!QuartzHolder.hasQuartzJob(jobName)) {
                QuartzHolder.newQuartzJobPerDay(null, jobName, beginTime, jobBeanId, parameters);
            }
        }
        catch (Exception e) {
            LOGGER.error("会议数据清理失败", e);
        }        
    }
}
