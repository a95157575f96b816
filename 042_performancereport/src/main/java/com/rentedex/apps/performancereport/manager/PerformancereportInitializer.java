/*
 * On startup, after the base initialization, replaces the scheduled statistics job for the online
 * trend report: any job under the same derived name is deleted, then a new one is created. For the
 * online analysis report the job is only deleted and not recreated. Each report has its own
 * try/catch, so a failure for one is logged and does not stop the other.
 */
package com.rentedex.apps.performancereport.manager;

import com.rentedex.apps.performancereport.PerformancereportConstants;
import com.rentedex.ctp.common.AbstractSystemInitializer;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.common.quartz.QuartzHolder;

import java.util.Date;
import java.util.HashMap;

import org.apache.commons.logging.Log;

/**
 * 绩效考核管理Initializer
 */
public class PerformancereportInitializer extends AbstractSystemInitializer {
	private final Log LOG = CtpLogFactory.getLog(this.getClass());

	@Override
	public void initialize() {
		super.initialize();

		// 初始化在线趋势分析，增加统计任务
		try {
			Long reportId = PerformancereportConstants.onlineTrendReport;
			String jobName = getJobName(reportId);
			// Deleting first lets a restart register the job again under the same name.
			deleteJobQuietly(jobName);
			QuartzHolder.newQuartzJob(jobName, new Date(), -1, 600000L, "onlineTrendReportQuartz", new HashMap<String, String>());
		} catch (Exception e) {
			LOG.error("初始化JOB异常：", e);
		}

		// 在线时间分析只移除已有的统计任务，不再新增
		try {
			Long reportId = PerformancereportConstants.onlineAnalysisReport;
			String jobName = getJobName(reportId);
			deleteJobQuietly(jobName);
		} catch (Exception e) {
			LOG.error("初始化JOB异常：", e);
		}
	}

	@Override
	public void destroy() {
		super.destroy();
	}

	/**
	 * 删除JOB，异常只记debug日志
	 */
	private void deleteJobQuietly(String jobName) {
		try {
			QuartzHolder.deleteQuartzJob(jobName);
		} catch (Throwable e) {
			LOG.debug("删除JOB异常：", e);
		}
	}

	private String getJobName(Long reportId) {
		// For example, report id 42 gives the job name "schedule4report42".
		return "schedule4report" + reportId;
	}
}
