/*
 * Queues M3PnsMessageLog records and writes each drained batch with a single addLogByBatch call on
 * the injected manager. The manager must be set before the first batch runs, because doBatch uses
 * it without a null check.
 */
package com.rentedex.apps.m3.message.worker;

import com.rentedex.apps.m3.message.manager.IM3PnsMessageLogManager;
import com.rentedex.apps.m3.message.po.M3PnsMessageLog;

import java.util.List;

public class PnsMessageLogWorker extends PnsAsynchronousBatchTask<M3PnsMessageLog> {
	
	public void addLog(M3PnsMessageLog pnsMessageLog){
		super.addTask(pnsMessageLog);
	}
	
	@Override
	protected void doBatch(List<M3PnsMessageLog> data) {
		m3PnsMessageLogManager.addLogByBatch(data);
	}
	
	private IM3PnsMessageLogManager m3PnsMessageLogManager;
	
	public IM3PnsMessageLogManager getM3PnsMessageLogManager() {
		return m3PnsMessageLogManager;
	}
	
	public void setM3PnsMessageLogManager(IM3PnsMessageLogManager m3PnsMessageLogManager) {
		this.m3PnsMessageLogManager = m3PnsMessageLogManager;
	}
}
