package com.rentedex.apps.m3.message.thread;

import com.rentedex.apps.m3.message.manager.M3PushLogManager;
import com.rentedex.apps.m3.message.po.M3PnsMessageLog;

public class LogConsumerThread implements Runnable
{
	private M3PushLogManager m3PushLogManager;

	public LogConsumerThread(M3PushLogManager m3PushLogManager) {
		this.m3PushLogManager = m3PushLogManager;
	}

	public void run()
	{
		// Runs until interrupted. An interrupt while waiting on take() restores the interrupt
		// status and ends the loop.
		while (true)
		{
			M3PnsMessageLog logMessage = null;
			try
			{
				// Every queue entry must be an M3PnsMessageLog, or the cast fails.
				logMessage = (M3PnsMessageLog) m3PushLogManager.getLinkedBlockingQueue().take();
			}
			catch (InterruptedException e)
			{
				Thread.currentThread().interrupt();
				return;
			}
			if (logMessage == null)
			{
				continue;
			}
			this.m3PushLogManager.addSaveLogs(logMessage);
		}
	}
}
