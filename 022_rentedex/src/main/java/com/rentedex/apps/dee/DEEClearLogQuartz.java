/*
 * Schedules two daily Quartz cron jobs through one shared instance: ClearLogReport at 02:00 and
 * FlowSendClear at 03:00. Each is registered only when QuartzHolder reports no job under its name,
 * and both are put in JOB_GROUP_NAME, the group DEEQuartzInitialition deletes by.
 */
package com.rentedex.apps.dee;

import com.rentedex.apps.dee.trigger.FlowSendClear;
import com.rentedex.ctp.common.quartz.QuartzHolder;
import com.rentedex.ctp.common.quartz.QuartzListener;
import com.rentedex.v3x.dee.common.util.ClearLogReport;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.quartz.CronScheduleBuilder;
import org.quartz.CronTrigger;
import org.quartz.JobBuilder;
import org.quartz.JobDetail;
import org.quartz.Scheduler;
import org.quartz.TriggerBuilder;

/**
 * 调度计时器
 */

public class DEEClearLogQuartz {
    private static final Log log = LogFactory.getLog(DEEClearLogQuartz.class);
    public static final String JOB_GROUP_NAME = "DEEJOBGROUP";
	public static final String TRIGGER_GROUP_NAME = "DEETRIGGER";
	public static final String JOB_NAME ="job_dee_clearlog";
	public static final String JOB_FLOW_SEND_NAME ="job_dee_clearFlowSendlog";
    /**
     * Volatile so that an instance assigned inside the lock is seen fully built by threads that
     * read it in the unsynchronized first check.
     */
    private static volatile DEEClearLogQuartz instance = null;  
       
    public static DEEClearLogQuartz getInstance() { 
        if (instance == null) {  
            synchronized (DEEClearLogQuartz.class) {  
	            if (instance == null) {  
	                instance = new DEEClearLogQuartz();  
	            }  
            }  
        }  
        return instance;  
    }  
	public void initStart(){
		try{
			// The name check stops a repeat call from registering the job a second time; each
			// trigger reuses its job's name, but in TRIGGER_GROUP_NAME.
			if(!QuartzHolder.hasQuartzJob(JOB_NAME)){ // 日志调度
				JobDetail jobDetail = JobBuilder.newJob(ClearLogReport.class)
						.withIdentity(JOB_NAME,JOB_GROUP_NAME).build();
				
				// Quartz cron fields are seconds, minutes, hours, day-of-month, month and
				// day-of-week, so "0 0 2 * * ?" fires at 02:00:00 every day.
				CronScheduleBuilder scheduleBuilder = CronScheduleBuilder.cronSchedule("0 0 2 * * ?");
				
				CronTrigger cronTrigger = TriggerBuilder.newTrigger()
						.withIdentity(JOB_NAME, TRIGGER_GROUP_NAME).withSchedule(scheduleBuilder).build();
				
				Scheduler sch =QuartzListener.getScheduler();
				sch.scheduleJob(jobDetail, cronTrigger);
			}
			
			if(!QuartzHolder.hasQuartzJob(JOB_FLOW_SEND_NAME)){ // FLOW Send调度
				JobDetail jobDetail = JobBuilder.newJob(FlowSendClear.class)
						.withIdentity(JOB_FLOW_SEND_NAME,JOB_GROUP_NAME).build();
				
				CronScheduleBuilder scheduleBuilder = CronScheduleBuilder.cronSchedule("0 0 3 * * ?");
				
				CronTrigger cronTrigger = TriggerBuilder.newTrigger()
						.withIdentity(JOB_FLOW_SEND_NAME, TRIGGER_GROUP_NAME).withSchedule(scheduleBuilder).build();
				
				Scheduler sch =QuartzListener.getScheduler();
				sch.scheduleJob(jobDetail, cronTrigger);
			}
		}catch(Exception e){
			// One catch covers both blocks, so a failure while scheduling the first job also skips
			// the second; only the message is logged, not the stack trace.
			log.error("初始化日志清理job异常"+e.getMessage());
		}
	}
}
