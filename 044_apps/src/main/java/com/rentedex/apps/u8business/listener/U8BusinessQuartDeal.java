/*
 * Runs the scheduled U8 send through the map-based execute. It reads the summary id, the attitude
 * and the current user name from the map, loads the summary, and passes all three to
 * U8BusinessManager.sendA8Form2U8. The Quartz JobExecutionContext entry point has an empty body.
 */
package com.rentedex.apps.u8business.listener;

import com.rentedex.apps.collaboration.manager.ColManager;
import com.rentedex.apps.collaboration.po.ColSummary;
import com.rentedex.apps.u8business.manager.U8BusinessManager;
import com.rentedex.ctp.common.quartz.QuartzJob;

import java.util.Map;

import org.apache.commons.lang.math.NumberUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

public class U8BusinessQuartDeal implements QuartzJob, Job {

	private static Log logger = LogFactory.getLog(U8BusinessQuartDeal.class);

	private U8BusinessManager u8BusinessManager;

	private ColManager colManager;
	
	/**
	 * Work happens only through execute(Map), so a run that comes through this Quartz entry does
	 * nothing.
	 */
	public void execute(JobExecutionContext context) throws JobExecutionException {

	}
    
    public void execute(Map<String, String> parameters) {

    	String isColSummaryId = parameters.get("isColSummaryId");
    	String isAttitude     = parameters.get("isAttitude");
    	String strCurrentUserName = parameters.get("CurrentUserName");

		ColSummary colSummary = null;
        try {
        	// A null or non-numeric id becomes 0 through NumberUtils.toLong before the lookup. A
        	// missing summary ends the run without logging.
        	colSummary = this.colManager.getColSummaryById(NumberUtils.toLong(isColSummaryId));
        	if (null == colSummary)
                return;
        	logger.info("U8执行录制单据: "+ colSummary.getSubject() + " " + isAttitude + " " + Thread.currentThread().getName() + " " + Thread.currentThread().getId());
        	this.u8BusinessManager.sendA8Form2U8(colSummary ,isAttitude, strCurrentUserName) ;
        	// The worker thread is held for one more second after the send returns.
        	Thread.sleep(1000L);
        } catch (Exception e) {
            logger.error("U8执行录制单据: " , e);
        }
    }

	public void setU8BusinessManager(U8BusinessManager u8BusinessManager) {
		this.u8BusinessManager = u8BusinessManager;
	}

	public void setColManager(ColManager colManager) {
		this.colManager = colManager;
	}
}
