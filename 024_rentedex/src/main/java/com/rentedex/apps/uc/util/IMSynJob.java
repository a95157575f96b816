/*
 * A Quartz job that, when the uc plugin is present, gets the s2sManager bean and asks it to pull
 * IM messages; any exception is logged at info level and swallowed, so the scheduler never sees a
 * failure.
 */
package com.rentedex.apps.uc.util;

import com.rentedex.apps.uc.manager.S2SManager;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.SystemEnvironment;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

/**
 * IM消息获取到V5定时器
* Description:
 */
public class IMSynJob implements Job {
    private static final Log log = LogFactory.getLog(IMSynJob.class);

    @Override
    public void execute(JobExecutionContext context)
            throws JobExecutionException {
        if(SystemEnvironment.hasPlugin("uc")){
            log.info("进入IM消息获取到V5记录");
            try {
            	S2SManager s2sManager = (S2SManager) AppContext.getBean("s2sManager");
            	s2sManager.getImMessage();
				
			} catch (Exception e) {
				log.info("IM消息获取到V5失败");
				log.info(e);
			}
        }
    }

}
