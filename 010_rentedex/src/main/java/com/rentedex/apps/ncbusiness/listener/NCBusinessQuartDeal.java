/*
 * Quartz job that sends a form to NC. It reads the summary id and attitude from the parameter map
 * built by NCBusinessPendingEventListener.onWorkitemAssigned, loads the summary and calls
 * sendA8Form2NC with it. Every exception is logged and not rethrown.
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
public class NCBusinessQuartDeal implements QuartzJob, Job {
    
    private static Log          logger = LogFactory.getLog(NCBusinessQuartDeal.class);
    private CollaborationApi    collaborationApi;
    private NCBusinessManager    ncBusinessManager;
    
    /**
     * The Quartz Job entry point does nothing; all work happens in the map-based execute.
     */
    public void execute(JobExecutionContext context) throws JobExecutionException 
    {
    }

    @Override
    public void execute(Map<String, String> paramters) 
    {
        //协同ID
        String isColSummaryId = paramters.get("isColSummaryId");
        //当前节点工作项处理意见
        String isAttitude = paramters.get("isAttitude");
        
        ColSummary colSummary = null;
        try
        {
            // A missing or non-numeric id becomes 0 through NumberUtils.toLong.
            colSummary = collaborationApi.getColSummary(NumberUtils.toLong(isColSummaryId));
            
            if(colSummary==null)
            {
                // If no summary is found, the job ends silently without logging.
                return;
            }
            
            logger.info("NC执行录制单据: "+colSummary.getSubject()+" "+isAttitude+" "+Thread.currentThread().getName()+" "+Thread.currentThread().getId());
            //构建出录制报文
            ncBusinessManager.sendA8Form2NC(colSummary, isAttitude);
            
            // Holds the job thread for one second after the send. An interruption here is caught
            // and logged like any other exception.
            Thread.sleep(1000);
        } 
        catch (Exception e) 
        {
            logger.error("NC执行录制单据: ", e);
        }
        
    }

    public void setNcBusinessManager(NCBusinessManager ncBusinessManager) {
        this.ncBusinessManager = ncBusinessManager;
    }

    public void setCollaborationApi(CollaborationApi collaborationApi) {
        this.collaborationApi = collaborationApi;
    }

}
