/*
 * Repeatedly takes a batch of IndexInfo from the queue and passes each item to the index manager's
 * addToIndex. When the manager's document queue holds 1000 or more, the batch is held back and
 * returned to the queue instead. Every pass ends with a sleep of the configured delay.
 */
package com.rentedex.apps.index.job;

import com.rentedex.apps.index.bo.IndexInfo;
import com.rentedex.apps.index.manager.IndexInnerManager;
import com.rentedex.apps.index.queue.IndexInfoQueue;

import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class IndexParseJob implements Runnable {

	private static final Log log = LogFactory.getLog(IndexParseJob.class);
	// 延时
	private Long sleepMillis;
	// 工作队列
	private IndexInfoQueue jobQueue;
	// 索引管理器
	private IndexInnerManager indexManager;

	public IndexParseJob(Long sleepMillis, IndexInfoQueue indexInfoQueue,
			IndexInnerManager indexManager) {
		this.sleepMillis = sleepMillis;
		this.indexManager = indexManager;
		this.jobQueue = indexInfoQueue;
	}

	public void run() {
		while (true) {
			try {
				List<IndexInfo> jobMap = jobQueue.getFullList();
				if (jobMap != null) {
					// 入库队列过长时暂停解析，并把任务放回队列
					if(indexManager.getIndexDocQueueSize() < 1000 )
					{
						// A failure on one item is logged, and the rest of the batch is still
						// processed.
						for (IndexInfo info : jobMap) {
							try {
								indexManager.addToIndex(info);
							} catch (Exception e) {
								log.error("parse error!", e);
							}
						}
						jobMap.clear();
					}
					else
					{
						// Waits 2 seconds, then returns the whole batch to the queue so a later
						// pass retries it; a document queue of exactly 1000 already counts as too
						// long.
						Thread.sleep(2000l);
						jobQueue.add(jobMap);
						log.warn("索引入库文件数过多导致索引解析暂停");
					}
				}
			} catch (Exception e) {
				log.error("parse exception!", e);
			} catch (Error e) {
				log.error("parse error!", e);
			} finally {
				try {
					// Runs after every pass, even one that threw, so the loop always pauses
					// between passes.
					Thread.sleep(sleepMillis);
				} catch (Exception e) {
					log.error("Thread.sleep error!", e);
				}
			}
		}
	}
}
