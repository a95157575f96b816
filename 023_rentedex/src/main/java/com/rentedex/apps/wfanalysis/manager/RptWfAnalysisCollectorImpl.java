/*
 * Runs one collection job and records its outcome in the collector log. The job bean is looked up
 * by the name the enum carries and asked to query and store data for the log's period. Any
 * exception is caught and logged, so the log is always saved, with the elapsed time, a success or
 * fail state, and the exception text on failure.
 */
package com.rentedex.apps.wfanalysis.manager;

import com.rentedex.apps.wfanalysis.WfAnalysisTask;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.report.collector.manager.RptCollectorLogManager;
import com.rentedex.ctp.report.collector.po.RptCollectorLog;

import org.apache.commons.logging.Log;

/**
 * 1. 流程基础统计；
 * 2. 待办积压报表
 *  (定时跑，当月)
 *  (跑历史数据，按月查询)
 */
public class RptWfAnalysisCollectorImpl implements RptWfAnalysisCollector {

    private static final Log LOG = CtpLogFactory.getLog(RptWfAnalysisCollectorImpl.class);


	private RptCollectorLogManager rptCollectorLogManager;

	public void setRptCollectorLogManager(RptCollectorLogManager rptCollectorLogManager) {
		this.rptCollectorLogManager = rptCollectorLogManager;
	}

	@Override
	public void doWfAnalysis(WfAnalysisTask.WfAnalysisEnum wfAnalysisEnum, RptCollectorLog logInfo) throws BusinessException {

    	Long beginMillis = System.currentTimeMillis();
    	String comments = null;
    	Integer isSuccess;
		try{
			// A bean of another type fails here with ClassCastException, which the catch records
			// as a failed run.
			RptWfAnalysisManager wfAnalysisManager = (RptWfAnalysisManager)(AppContext.getBean(wfAnalysisEnum.getBean()));
			wfAnalysisManager.doTransFindAndSaveData(logInfo);

			//没有异常，标志收集成功
			isSuccess = RptCollectorLog.IS_SUCCESS;
		}catch(Exception e){
			LOG.error("执行入库操作失败："+e.getLocalizedMessage(), e);
			isSuccess = RptCollectorLog.IS_FAIL;
			comments = e.toString();
		}
		//保存最后一次执行的信息.
		Long finishMillis = System.currentTimeMillis();
		// Spend time is the wall-clock milliseconds around the job, so a start of 1000 and a
		// finish of 4500 give 3500; comments stay null on success.
		logInfo.setIdIfNew();
		logInfo.setSpendTime(finishMillis-beginMillis);
		logInfo.setQueryState(isSuccess);
		logInfo.setComments(comments);
		rptCollectorLogManager.save(logInfo);
	}
}
