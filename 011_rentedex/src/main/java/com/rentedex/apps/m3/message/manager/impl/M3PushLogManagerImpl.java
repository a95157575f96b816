/*
 * Buffers push logs in two places. One is an unbounded blocking queue that putQueue fills and a
 * getter exposes to consumers. The other is a list that addSaveLogs appends to and saveBatchLogs
 * writes through the message log manager. Both of those list methods are synchronized on this
 * instance, so an append cannot interleave with a flush. The getters return the live collections,
 * and changes made through them bypass that lock.
 */
package com.rentedex.apps.m3.message.manager.impl;

import com.rentedex.apps.m3.message.manager.IM3PnsMessageLogManager;
import com.rentedex.apps.m3.message.manager.M3PushLogManager;
import com.rentedex.apps.m3.message.po.M3PnsMessageLog;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.Strings;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

public class M3PushLogManagerImpl  implements M3PushLogManager{

	private static final Log logger = LogFactory.getLog(M3PushLogManagerImpl.class);
	
	private LinkedBlockingQueue<M3PnsMessageLog> linkedBlockingQueue = new LinkedBlockingQueue<M3PnsMessageLog>();
	
	private List<M3PnsMessageLog> saveLogs = new ArrayList<M3PnsMessageLog>();
	
	private IM3PnsMessageLogManager m3PnsMessageLogManager;
	
	@Override
	public void putQueue(List<M3PnsMessageLog> logMessage) {
		// LinkedBlockingQueue rejects null elements, so a null entry throws NullPointerException,
		// and entries added before it stay in the queue.
		linkedBlockingQueue.addAll(logMessage);
	}
	@Override
	public synchronized boolean addSaveLogs(M3PnsMessageLog logMessage) {
		return saveLogs.add(logMessage);
	}
	@Override
	@Transactional(propagation=Propagation.SUPPORTS,rollbackFor = BusinessException.class)
	public synchronized void saveBatchLogs() {
		logger.debug("======开始批量存=======");
		if(Strings.isNotEmpty(saveLogs)){
			// The batch write clips text fields on these same objects. The list is cleared only
			// after the write returns, so if it throws, the logs stay buffered for the next flush.
			m3PnsMessageLogManager.addLogByBatch(saveLogs);		
			saveLogs.clear();
		}
	}
	@Override
	public LinkedBlockingQueue<M3PnsMessageLog> getLinkedBlockingQueue() {
		return linkedBlockingQueue;
	}
	
	public void setLinkedBlockingQueue(LinkedBlockingQueue<M3PnsMessageLog> linkedBlockingQueue) {
		this.linkedBlockingQueue = linkedBlockingQueue;
	}
	
	@Override
	public List<M3PnsMessageLog> getSaveLogs() {
		return saveLogs;
	}
	
	public void setSaveLogs(List<M3PnsMessageLog> saveLogs) {
		this.saveLogs = saveLogs;
	}
	
	public IM3PnsMessageLogManager getM3PnsMessageLogManager() {
		return m3PnsMessageLogManager;
	}
	
	public void setM3PnsMessageLogManager(
			IM3PnsMessageLogManager m3PnsMessageLogManager) {
		this.m3PnsMessageLogManager = m3PnsMessageLogManager;
	}

}
