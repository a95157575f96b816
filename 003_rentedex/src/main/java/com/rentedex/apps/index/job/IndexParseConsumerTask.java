/*
 * A single worker loop that takes one IndexInfo at a time from the info queue and hands it to the
 * manager's addToIndex. It checks the queue again right away while items remain and sleeps
 * sleepMillis only when the queue is empty.
 */
package com.rentedex.apps.index.job;

import com.rentedex.apps.index.bo.IndexInfo;
import com.rentedex.apps.index.manager.IndexInnerManager;
import com.rentedex.apps.index.queue.IndexInfoBlockingQueue;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class IndexParseConsumerTask implements Runnable {
	private static final Log log = LogFactory.getLog(IndexParseConsumerTask.class);
	//队列为空时线程休眠间隔时间
	private Long sleepMillis ;
	//索引信息队列
	private IndexInfoBlockingQueue indexInfoQueue;
	private IndexInnerManager indexManager;
	public IndexParseConsumerTask(Long sleepMillis,IndexInfoBlockingQueue indexInfoQueue,IndexInnerManager indexManager){
		this.sleepMillis = sleepMillis;
		this.indexManager = indexManager;
		this.indexInfoQueue = indexInfoQueue;
	}
    public void run() {
		Thread.currentThread().setName("IndexParseConsumerTask");
		log.info("线程名称："+Thread.currentThread().getName()+",创建索引线程启动成功！");
        while (true) {
			if(indexInfoQueue.isEmpty()==false){
				// A failure on one item is logged and the loop moves on; the item is not put back
				// on the queue.
				try {
					IndexInfo pollEvent = indexInfoQueue.poll();
					if(pollEvent !=null)
					    indexManager.addToIndex(pollEvent);
				}catch (Exception e) {
					log.error("pollEvent error:",e);
				}
			}else{
				try {
						Thread.sleep(sleepMillis);
					} catch (InterruptedException e) {
						log.error("", e);
						return;
					}
			}
		}
	}
}
