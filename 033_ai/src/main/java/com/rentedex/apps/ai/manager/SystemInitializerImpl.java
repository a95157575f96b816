/*
 * Registers scheduled jobs at startup through QuartzHolder. initialize adds the hourly
 * process-monitor job only when the CDP agent is enabled, then always adds three daily jobs set to
 * run at 1, 2 and 3 o'clock. Each helper first checks whether its job already exists, so running
 * initialize again does not create duplicates. Each helper also catches its own exceptions, so one
 * failed registration does not stop the others. destroy does nothing.
 */
package com.rentedex.apps.ai.manager;

import com.rentedex.cdp.CDPAgent;
import com.rentedex.ctp.common.SystemInitializer;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.common.quartz.MutiQuartzJobNameException;
import com.rentedex.ctp.common.quartz.NoSuchQuartzJobBeanException;
import com.rentedex.ctp.common.quartz.QuartzHolder;
import com.rentedex.ctp.util.Datetimes;

import java.util.Date;

import org.apache.commons.logging.Log;

public class SystemInitializerImpl implements SystemInitializer {

	private static Log logger = CtpLogFactory.getLog(SystemInitializerImpl.class);

	/**
	 * 智能排序配置项大类，用于存储配置项
	 */
	public static final String CONFIG_CATEGORY_AI_SORT = "sys_ai_sort";
	
	/**
	 * 智能排序配置项名称
	 */
	public static final String CONFIG_ITEM_AI_SORT = "ai_sort_config";

	@Override
	public void destroy() {
	}

	@Override
	public void initialize() {
		if(CDPAgent.isEnabled()){
			addProcessMonitorMsgJob();
		}
		
		// 添加AI待办或者待开智能处理的定时任务
		addSendProcessingMsgJob();
		
		// AI待办或者待开相关计算权重值定时任务，每天凌晨2点执行
		addCalculateSortWeightJob();
		
		// AI待办或者待开相关权重值计算定时任务：每天凌晨1点执行
		addSortWeightCalculateJob();
	}
	
	/**
	 * 设置计算权重值的定时任务
	 */
	private void addCalculateSortWeightJob() {
		try {
			String groupName = "calculateSortWeightJobGroupName";
			String jobName = "calculateSortWeightJobName";
			boolean hasQuartzJob = QuartzHolder.hasQuartzJob(groupName, jobName);
			if (!hasQuartzJob) {
				// The run time is today's midnight plus two hours, for example 00:00 + 2h = 02:00,
				// and the job is bound to the bean named "calculateSortWeightJob".
				Date runTime = Datetimes.addHour(Datetimes.getTodayFirstTime(new Date()), 2);
				QuartzHolder.newQuartzJobPerDay(groupName, jobName, runTime, "calculateSortWeightJob", null);
			}
		} catch (Exception e) {
			logger.error("设置计算权重值的定时任务异常：", e);
		}
	}
	
	/**
	 * 创建发送智能处理消息的定时任务(每天凌晨3点执行)
	 */
	private static void addSendProcessingMsgJob() {
		try {
			String groupName = "sendAIProcessingMsgJob_groupName";
			String jobName = "sendAIProcessingMsgJob_jobName";
			// Midnight plus 3 hours gives 03:00, so this job fires after the two sort-weight jobs
			// set for 01:00 and 02:00.
			Date runTime = Datetimes.addHour(Datetimes.getTodayFirstTime(new Date()), 3);
			boolean hasQuartzJob = QuartzHolder.hasQuartzJob(groupName, jobName);
			if(!hasQuartzJob){
				// 任务每天凌晨3点执行一次
				QuartzHolder.newQuartzJobPerDay(groupName, jobName, runTime, "sendAIProcessingMsgJob", null);
			}
		} catch (Exception e) {
			logger.error("创建发送智能处理消息的定时任务异常：",e);
		}
	}
	
	/**
	 * AI排序权重值计算定时任务，每天凌晨1点执行
	 */
	private static void addSortWeightCalculateJob() {
		try {
			String groupName = "needCalculateSortWeightJob_GroupName";
			String jobName = "needCalculateSortWeightJob_JobName";
			// Midnight plus 1 hour gives 01:00, the earliest of the three daily jobs.
			Date runTime = Datetimes.addHour(Datetimes.getTodayFirstTime(new Date()), 1);
			boolean hasQuartzJob = QuartzHolder.hasQuartzJob(groupName, jobName);
			if(!hasQuartzJob){
				// 任务每天凌晨1点执行一次
				QuartzHolder.newQuartzJobPerDay(groupName, jobName, runTime, "needCalculateSortWeightJob", null);
			}
		} catch (Exception e) {
			logger.error("创建遗留待办智能排序权重值计算定时任务异常：",e);
		}
	}
	
	
	/**
	 * 创建流程监控消息定时任务
	 */
	private static void addProcessMonitorMsgJob() {
		try {
			String groupName = "sendProcessMonitorMsgJobName";
			// Existence is checked by group name alone, unlike the daily jobs, which check both
			// group and job name; the same name is then passed as the job name to newQuartzJob.
			boolean hasQuartzJob = QuartzHolder.hasQuartzJob(groupName);
			if(!hasQuartzJob){
				try {
					//任务间隔一小时
					long intervalTime = 1000*60*60;
					QuartzHolder.newQuartzJob(groupName, new Date(), intervalTime, "sendProcessMonitorMsg", null);
				} catch (MutiQuartzJobNameException e) {
					// These two scheduling exceptions are logged with an empty message; anything
					// else falls through to the outer catch.
					logger.error("",e);
				} catch (NoSuchQuartzJobBeanException e) {
					logger.error("",e);
				}
			}
		} catch (Exception e) {
			logger.error("设置发送流程监控消息的定时任务：",e);
		}
	}

}
