/*
 * A Quartz job that, with the uc plugin present, probes the UC side through getS2STime and, if it
 * answers, asks s2sManager to resend the logged failed sync data. A null time counts as no answer,
 * and every exception is logged and swallowed.
 */
package com.rentedex.apps.uc.util;

import com.rentedex.apps.uc.manager.S2SManager;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.SystemEnvironment;
import com.rentedex.ctp.common.quartz.QuartzJob;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * S2S数据同步定时器
* Title: S2SSynJob.java
* Description:
 *
 */
public class S2SSynJob implements QuartzJob {
    private static final Log log = LogFactory.getLog(S2SSynJob.class);

    @Override
    public void execute(Map<String, String> userMessageMap) {
        if(SystemEnvironment.hasPlugin("uc")){
            log.info("进入S2S同步定时器");
            try {
            	S2SManager s2sManager = (S2SManager) AppContext.getBean("s2sManager");
				String s2sTime = s2sManager.getS2STime();
				if(s2sTime==null){
					// Up to two retries after the first call, three tries in all; setting i to 3
					// ends the loop as soon as a time arrives.
					for(int i=1;i<3;i++){
						s2sTime = s2sManager.getS2STime();
						if(s2sTime!=null){
							i=3;
						}
					}
				}
				if(s2sTime!=null){
					log.info("进行同步失败的数据!");
					s2sManager.synchronousS2SLog();
					// The current time is only formatted for the log; nothing here stores it.
					Date time = new Date();
					DateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 
					log.info("更新同步时间为:"+fmt.format(time));
				}else{
					log.info("UC连接失败");
				}
			} catch (Exception e) {
				log.info("S2S同步定时器同步失败");
				log.info(e);
			}
        }
    }
}
