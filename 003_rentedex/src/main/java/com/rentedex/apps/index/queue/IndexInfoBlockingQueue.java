/*
 * Buffers IndexInfo objects in an unbounded blocking queue shared by producer and consumer
 * threads. Puts skip a null argument, and poll never waits.
 */
package com.rentedex.apps.index.queue;

import com.rentedex.apps.index.bo.IndexInfo;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * IndexInfo队列
 */
public class IndexInfoBlockingQueue {

	
	private static final Log log = LogFactory.getLog(IndexIDBlockingQueue.class);
	
	private BlockingQueue<IndexInfo> queue = 
			new LinkedBlockingQueue<IndexInfo>();
	
	public int size(){
		return queue.size();
	}
	
	public void put(IndexInfo info) {
		
		if(info==null){
			return;
		}
		
		// The queue has no capacity limit, so put does not wait for space. The catch re-adds the
		// item with offer and keeps the interrupt flag set so later code sees it.
		try {
			queue.put(info);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			queue.offer(info);
			log.error("put(IndexInfo info)  error:"+e.getMessage()+e.getStackTrace());
		}
	}
	
	/**
	 * If one put is interrupted, it is logged and that item is still queued. The loop then goes on
	 * with the rest of the list.
	 */
	public void putAll(List<IndexInfo> infoList){
		
		if(infoList==null){
			return;
		}
		
		for(IndexInfo info:infoList){
			try {
				queue.put(info);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				queue.offer(info);
				log.error("put(List<IndexInfo> infoList) error:"+e.getMessage()+e.getStackTrace());
			}
		}
		

	}
	
	/**
	 * Returns null immediately when the queue is empty, even though it declares
	 * InterruptedException.
	 */
	public IndexInfo poll() throws InterruptedException {
		return queue.poll();
	}
	
	
	public boolean isEmpty(){
		return queue.isEmpty();
	}
}
