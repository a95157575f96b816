package com.rentedex.apps.index.job;

import com.rentedex.apps.index.util.IndexContext;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class IndexToFileJob implements Runnable {

	private static final Log log = LogFactory.getLog(IndexToFileJob.class);
	// 索引上下文
	private IndexContext indexContext;
	// 执行间隔
	private Long sleepMillis;
	/**
	 * 5*60*1000 = 300000 ms, five minutes.
	 */
	public static int cleantime=5*60*1000;
	public IndexToFileJob(Long sleepMillis, IndexContext indexContext) {
		this.sleepMillis = sleepMillis;
		this.indexContext = indexContext;
	}
	
	/**
	 * The sleep sits in its own try after the job, so a pass that throws still waits before the
	 * next one.
	 */
	public void run() {	
		while (true) {
			try {
				indexContext.scheduleWappersJob();
			} catch (Exception e) {
				log.error("Index job thread exception!", e);
			} catch (Error e) {
				log.error("Index job thread error!", e);
			}
			try {
				Thread.sleep(sleepMillis);
			} catch (Exception e) {
				log.error("Index job thread exception!", e);
			}
		}		
	}
}
