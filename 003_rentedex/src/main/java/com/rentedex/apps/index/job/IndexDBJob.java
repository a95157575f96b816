/*
 * Runs as a background loop: it waits intervalTime milliseconds, calls resumeDBIndexInfo once,
 * then calls processIndexDBCache every two minutes until the thread is interrupted.
 */
package com.rentedex.apps.index.job;

import com.rentedex.apps.index.manager.IndexInnerManager;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class IndexDBJob implements Runnable {
private Long intervalTime   ;
private IndexInnerManager indexManager;
private static final Long SLEEP_MILLIS = 1000L*60*2;//2分钟
private static final Log log = LogFactory.getLog(IndexDBJob.class);
 
public IndexDBJob(Long intervalTime,IndexInnerManager indexManager){
	this.intervalTime = intervalTime;
	this.indexManager = indexManager;
}
public void run() {
	
	// Anything thrown outside the inner sleep block, including by resumeDBIndexInfo or
	// processIndexDBCache, ends up here and ends the thread after logging.
	try{
		Thread.sleep(intervalTime);
		this.indexManager.resumeDBIndexInfo();
		log. info(this.getClass().getName()+" 全文检索DB操作线程启动");
		while(true){
			
			this.indexManager.processIndexDBCache();
                        
			try{
                Thread.sleep(SLEEP_MILLIS);

			}catch (InterruptedException ex){
                Thread.currentThread().interrupt();
                return;
			}catch (Exception ex){
                log.error("",ex);
            }
        }
    }catch(Throwable e){
        log.error("Index DB error",e);
    }
}

}
