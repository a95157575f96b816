/*
 * Scheduled job that logs a start message and then runs the workflow and efficiency analysis
 * through the injected manager.
 */
package com.rentedex.apps.performanceReport.vo;

import com.rentedex.apps.performanceReport.manager.WorkFlowAnalysisManager;
import com.rentedex.ctp.common.quartz.QuartzJob;

import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class WorkFlowAnalysisJob implements QuartzJob{

	private Log log = LogFactory.getLog(WorkFlowAnalysisJob.class);
	
	private WorkFlowAnalysisManager	workFlowAnalysisManager;
	public void setWorkFlowAnalysisManager(
			WorkFlowAnalysisManager workFlowAnalysisManager) {
		this.workFlowAnalysisManager = workFlowAnalysisManager;
	}

	@Override
	public void execute(Map<String, String> parameters) {
		log.info("#report#执行流程和效率分析定时调度任务");
		workFlowAnalysisManager.doWorkFlowAnalysis();
	}

}
