/*
 * Keeps index entries whose add or delete failed in two separate unbounded queues, held in static
 * fields and shared across the whole process, so one thread can record failures and another can
 * drain them later without blocking.
 */
package com.rentedex.apps.index.queue;

import com.rentedex.apps.index.po.IndexIdFailInfo;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class IndexDBQueue {

	private static BlockingQueue<IndexIdFailInfo> addFailQueue = new LinkedBlockingQueue<IndexIdFailInfo>();
	private static BlockingQueue<IndexIdFailInfo> delFailQueue = new LinkedBlockingQueue<IndexIdFailInfo>();
	private static final Log log = LogFactory.getLog(IndexIDBlockingQueue.class);
	
	public static void putAddFail(IndexIdFailInfo idFailInfo) {
		if(idFailInfo==null){
			return;
		}
		// The queue has no capacity limit, so put never waits for space. If the thread is
		// interrupted anyway, the entry is re-added with offer and the interrupt flag is restored
		// before logging.
		try {
			addFailQueue.put(idFailInfo);
		} catch (InterruptedException e) {
			addFailQueue.offer(idFailInfo);
			Thread.currentThread().interrupt();
			log.error("putAddFail error:"+e.getMessage()+e.getStackTrace());
		}
	}
	
	/**
	 * Returns null at once when no failed add is waiting.
	 */
	public static IndexIdFailInfo getAddFail() {
		return addFailQueue.poll();
	}
	
	public static void putDelFail(IndexIdFailInfo idFailInfo) {
		if(idFailInfo==null){
			return;
		}
		try {
			delFailQueue.put(idFailInfo);
		} catch (InterruptedException e) {
			delFailQueue.offer(idFailInfo);
			Thread.currentThread().interrupt();
			log.error("putDelFail error:"+e.getMessage()+e.getStackTrace());
		}
	}
	
	public IndexIdFailInfo getDelFail() {
		return delFailQueue.poll();
	}
}
