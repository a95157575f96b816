/*
 * Queues index id entries in an unbounded FIFO and mirrors each one as a "type|entityId" key in a
 * synchronized set, so callers can ask whether an entity is already waiting without scanning the
 * queue. Both put overloads add the key before enqueuing, and poll and take remove it when an
 * entry leaves.
 */
package com.rentedex.apps.index.queue;

import com.rentedex.apps.index.po.IndexIdInfo;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class IndexIDBlockingQueue {

	private static final Log log = LogFactory.getLog(IndexIDBlockingQueue.class);
	
	private BlockingQueue<IndexIdInfo> queue = 
			new LinkedBlockingQueue<IndexIdInfo>();
	
	/**
	 * Keys are unique but queue entries are not. If the same key is put twice, the first dequeue
	 * removes the key, so contains returns false while the second copy is still queued.
	 */
	private Set<String> set = Collections.synchronizedSet(new HashSet<String>());
	
	private String lock;
	
	public String getLock() {
		return lock;
	}

	public void setLock(String lock) {
		this.lock = lock;
	}
	
	public void put(IndexIdInfo idInfo) {
		if(idInfo==null){
			return;
		}
		try {
			String key = idInfo.getType()+"|"+idInfo.getEntityId();
			set.add(key);
			queue.put(idInfo);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			queue.offer(idInfo);
			log.error("put(IndexIdInfo idInfo)  error:"+e.getMessage()+e.getStackTrace());
		}
	}
	
	public boolean contains(IndexIdInfo idInfo){
		String key = idInfo.getType()+"|"+idInfo.getEntityId();
		return set.contains(key);
	}
	
	public void put(Integer appType,Long indexId,Integer indexType) {
		if(indexId==null){
			return;
		}
		try {
			// This overload builds the key from appType and indexId, the same values it passes to
			// the IndexIdInfo constructor below.
			String key = appType+"|"+indexId;
			set.add(key);
			queue.put(new IndexIdInfo(indexId,appType,indexType));
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			queue.offer(new IndexIdInfo(indexId,appType,indexType));
			log.error("put(Integer appType, Long indexId, Integer indexType)  error:"+e.getMessage()+e.getStackTrace());
		}
	}
	
	public IndexIdInfo poll() throws InterruptedException {
		return untrack(queue.poll());
	}
	
	public IndexIdInfo take() throws InterruptedException {
		return untrack(queue.take());
	}
	
	/**
	 * Accepts the null that poll returns on an empty queue and passes it through unchanged.
	 */
	private IndexIdInfo untrack(IndexIdInfo idInfo) {
		if (idInfo != null) {
			set.remove(idInfo.getType()+"|"+idInfo.getEntityId());
		}
		return idInfo;
	}
	
	public boolean isEmpty(){
		return queue.isEmpty();
	}
	
	public int size(){
		return queue.size();
	}
}
