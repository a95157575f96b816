/*
 * Runnable that asks the given M3PushLogManager to save its batched logs on every run, with no
 * size check.
 */
package com.rentedex.apps.m3.message.thread;

import com.rentedex.apps.m3.message.manager.M3PushLogManager;

public class BatchSaveLogThread implements Runnable{
	
	private M3PushLogManager m3PushLogManager;
	
	public BatchSaveLogThread(M3PushLogManager m3PushLogManager) {
		this.m3PushLogManager = m3PushLogManager;
	}
    
	@Override
	public void run()
    {
		m3PushLogManager.saveBatchLogs();
    }
	
}
