/*
 * Runnable that saves the manager's batched logs only when more than 300 are waiting; exactly 300
 * waits for a later run.
 */
package com.rentedex.apps.m3.message.thread;

import com.rentedex.apps.m3.message.manager.M3PushLogManager;

public class PushLogDealThread implements Runnable
{
	
	private M3PushLogManager m3PushLogManager;

	public PushLogDealThread(M3PushLogManager m3PushLogManager) {
		this.m3PushLogManager = m3PushLogManager;
	}
	
	@Override
	public void run()
	{
		if (m3PushLogManager.getSaveLogs().size() > 300)
		{
			m3PushLogManager.saveBatchLogs();
		}
	}
}
