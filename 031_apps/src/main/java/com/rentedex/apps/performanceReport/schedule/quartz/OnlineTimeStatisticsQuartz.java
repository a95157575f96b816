/*
 * Scheduled job that has the injected system report manager save department online-time
 * statistics.
 */
package com.rentedex.apps.performanceReport.schedule.quartz;

import com.rentedex.apps.performanceReport.manager.SystemReportManager;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.quartz.QuartzJob;

import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 系统管理-部门在线时长统计数据,调度
 *
 */
 
public class OnlineTimeStatisticsQuartz implements QuartzJob {

	private Log log = LogFactory.getLog(OnlineTimeStatisticsQuartz.class);

	private SystemReportManager systemReportManager;

	public SystemReportManager getSystemReportManager() {
		return systemReportManager;
	}

	public void setSystemReportManager(SystemReportManager systemReportManager) {
		this.systemReportManager = systemReportManager;
	}

	/**
	 * Only BusinessException is caught, and only its message is logged, without a stack trace;
	 * other exceptions reach the scheduler.
	 */
	public void execute(Map<String, String> arg0) {
		try {
			systemReportManager.saveDepartmentOnlineTime4Quartz();
		 } catch (BusinessException e) {
			log.error("在线时长统计调度 出错，info="+e.getMessage());
		 }
	}
}
