/*
 * Quartz job that writes a summary's approval state back to NC. It reads the summary id from the
 * parameter map, loads the summary and calls reNCFlowstate with the summary's own id. All
 * exceptions are logged and swallowed.
 */
package com.rentedex.apps.ncbusiness.listener;

import com.rentedex.apps.collaboration.api.CollaborationApi;
import com.rentedex.apps.collaboration.po.ColSummary;
import com.rentedex.apps.ncbusiness.manager.NCBusinessManager;
import com.rentedex.ctp.common.quartz.QuartzJob;

import java.util.Map;

import org.apache.commons.lang.math.NumberUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

/**
 * 业务集成任务执行
 **/
public class NCBusinessReNCQuartDeal implements QuartzJob, Job {

	private static Log logger = LogFactory.getLog(NCBusinessReNCQuartDeal.class);
	private CollaborationApi collaborationApi;
	private NCBusinessManager ncBusinessManager;

	public void execute(JobExecutionContext context) throws JobExecutionException {
	}

	@Override
	public void execute(Map<String, String> paramters) {
		
		// 协同ID
		String isColSummaryId = paramters.get("isColSummaryId");
		// 当前节点工作项处理意见
		String isAttitude = paramters.get("isAttitude");

		ColSummary colSummary = null;
		try {
			logger.info("回写NC定时任务，自动开始执行-NCBusinessReNCQuartDeal");
			// A missing or unparseable id becomes 0 through NumberUtils.toLong.
			colSummary = collaborationApi.getColSummary(NumberUtils.toLong(isColSummaryId));

			if (colSummary == null) {
				logger.info("回写NC审批状态单据: OA数据没有找到，不回写NC");
				return;
			}

			logger.info("回写NC审批状态单据: " + colSummary.getSubject() + ", " + isAttitude + " ," + Thread.currentThread().getName() + " ,"
					+ Thread.currentThread().getId());
			// 回写审批状态到NC
			ncBusinessManager.reNCFlowstate(colSummary.getId(), "回写NC", isAttitude);
			// Pauses the job thread for one second after the write-back.
			Thread.sleep(1000);
			
		} catch (Exception e) {
			logger.error("回写NC审批状态单据: ", e);
		}

	}

	public void setNcBusinessManager(NCBusinessManager ncBusinessManager) {
		this.ncBusinessManager = ncBusinessManager;
	}

	public void setCollaborationApi(CollaborationApi collaborationApi) {
		this.collaborationApi = collaborationApi;
	}

}
