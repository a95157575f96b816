/*
 * Scheduled job that has the injected work-daily DAO save the work statistics figures.
 */
package com.rentedex.apps.performanceReport.schedule.quartz;

import com.rentedex.apps.performanceReport.dao.WorkDailyDao;
import com.rentedex.ctp.common.quartz.QuartzJob;

import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * <p>
 * Description: 重复查询工作被督办统计数据.定时任务
 * </p>
 * 
 */
 
public class WorkDailyQuartz implements QuartzJob {
	
	private Log log = LogFactory.getLog(WorkDailyQuartz.class);

	private WorkDailyDao workDailyDao;

	public WorkDailyDao getWorkDailyDao() {
		return workDailyDao;
	}

	public void setWorkDailyDao(WorkDailyDao workDailyDao) {
		this.workDailyDao = workDailyDao;
	}

	/**
	 * Every Exception is caught and logged with its stack trace, so a failed save never reaches
	 * the scheduler.
	 */
	public void execute(Map<String, String> parameters){
		try {
			workDailyDao.save();
		}catch(Exception e){
			log.error("#report#报表中间表入库错误!", e);
		}
	 }
}
