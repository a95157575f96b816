/*
 * Starts a background thread that retries the organisation subscription until it succeeds, while
 * run returns as soon as the thread is started.
 */
package com.rentedex.apps.elearning.timer;

import com.rentedex.apps.elearning.manager.SynOrgManager;
import com.rentedex.ctp.common.AppContext;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class SealTimers{
    private static final Log log = LogFactory.getLog(SealTimers.class);
	private SynOrgManager syn = (SynOrgManager) AppContext.getBean("synOrgManager");

	
	public void run(){
		try
		{
			Thread t = new Thread(new Runnable() {
				int max = 0;

				public void run() {
					boolean isOk = false;
					while ( !isOk )
					{
						try {
							Thread.sleep(1000*120);
						} catch (InterruptedException e) {
						}
						isOk = syn.subscribe();
						if ( isOk )
						{
							log.info("#Elearning集成:"+"E-learning魔学院消息订阅成功!");
							continue;
						}
						else
						{
							// Each attempt waits 120 seconds first; max is compared before it is
							// incremented, so the thread gives up after the 11th failed attempt.
							if ( max++ == 10 )
								break;
							log.info("#Elearning集成:E-learning魔学院消息订阅失败,重试------"+max);
						}
					}
					
				}
			});
			t.start();
		}
		catch (Exception e)
		{
		}
	}


}
