/*
 * Runs the deferred NC send. execute(Map) reads the summary id and attitude that
 * NCBusinessPendingEventListener stores as job data, loads the collaboration summary, and passes
 * it with the attitude to ncBusinessManager.sendA8Form2NC. The Quartz execute(JobExecutionContext)
 * does nothing.
 */
package com.rentedex.apps.ncbusiness.listener;

import com.rentedex.apps.collaboration.manager.ColManager;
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

public class NCBusinessQuartDeal implements QuartzJob, Job {

    private static Log logger = LogFactory.getLog(NCBusinessQuartDeal.class);

    /**
     * 业务规则接口
     */
    private NCBusinessManager ncBusinessManager;

    /**
     * 协同接口
     */
    private ColManager colManager;

    /**
     * 定时任务调用的方法
     * @param context JobExecutionContext对象实例
     * @throws JobExecutionException
     */
    @Override
	public void execute(JobExecutionContext context) throws JobExecutionException {
    }

    /**
     * 定时任务调用的方法
     * @param parameters 参数集合
     */
    public void execute(Map<String, String> parameters) {
        // A missing or non-numeric id becomes 0 through NumberUtils.toLong, and the job ends
        // quietly if no summary is found for it.
        String isColSummaryId = parameters.get("isColSummaryId");
        String isAttitude = parameters.get("isAttitude");
        ColSummary colSummary = null;
        try {
            colSummary = colManager.getColSummaryById(NumberUtils.toLong(isColSummaryId));
            if (colSummary == null) {
               return;
            }
            logger.info("NC执行录制单据: " + colSummary.getSubject() + " " + isAttitude + " " + Thread.currentThread().getName() + " " + Thread.currentThread().getId());
            // Both managers must be injected first. Any failure here, including one from the send,
            // is logged and not rethrown to the caller.
            ncBusinessManager.sendA8Form2NC(colSummary, isAttitude);
            // Holds the job thread for one second after each send; an interruption here is caught
            // and logged like any other failure.
            Thread.sleep(1000);
        } catch (Exception e) {
            logger.error("NC执行录制单据: ", e);
        }
    }

    //************************************GET/SET*************************************

    /**
     * 设置nc业务规则接口
     * @param ncBusinessManager
     */
    public void setNcBusinessManager(NCBusinessManager ncBusinessManager) {
        this.ncBusinessManager = ncBusinessManager;
    }

    /**
     * 设置协同接口
     * @param colManager
     */
    public void setColManager(ColManager colManager) {
        this.colManager = colManager;
    }
}
