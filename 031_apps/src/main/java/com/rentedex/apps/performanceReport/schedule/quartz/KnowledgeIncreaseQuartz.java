/*
 * Scheduled job that runs two monthly saves one after the other, first the knowledge capacity
 * figures and then the send-and-pending figures. Both managers are injected through setters and
 * must be set before execute runs.
 */
package com.rentedex.apps.performanceReport.schedule.quartz;

import com.rentedex.apps.performanceReport.manager.AchievementsReportManager;
import com.rentedex.apps.performanceReport.manager.KnowledgeReportManager;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.quartz.QuartzJob;

import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 知识增长趋势-保存月度单位知识容量表， 调度
 *
 */
 
public class KnowledgeIncreaseQuartz implements QuartzJob {
	
	private Log log = LogFactory.getLog(KnowledgeIncreaseQuartz.class);
	private KnowledgeReportManager knowledgeReportManager;
	private AchievementsReportManager achievementsReportManager;


	public AchievementsReportManager getAchievementsReportManager() {
		return achievementsReportManager;
	}

	public void setAchievementsReportManager(AchievementsReportManager achievementsReportManager) {
		this.achievementsReportManager = achievementsReportManager;
	}
	
	public KnowledgeReportManager getKnowledgeReportManager() {
		return knowledgeReportManager;
	}

	public void setKnowledgeReportManager(
			KnowledgeReportManager knowledgeReportManager) {
		this.knowledgeReportManager = knowledgeReportManager;
	}

	/**
	 * If the first save throws BusinessException, the second save is skipped and the error is
	 * logged; any other exception propagates to the scheduler.
	 */
	public void execute(Map<String, String> parameters) {
		try {
			knowledgeReportManager.saveKnowledgeIncrease();
			achievementsReportManager.saveSendAndPending();
		} catch (BusinessException e) {
			log.error("知识增长趋势调度 出错", e);
		}
	}
}
