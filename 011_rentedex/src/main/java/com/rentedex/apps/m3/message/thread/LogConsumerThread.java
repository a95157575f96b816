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
		// Never exits. An interrupt is printed and cleared, and the loop goes back to take(), so
		// interrupting does not stop it.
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
				e.printStackTrace();
			}
			if (logMessage == null)
			{
				continue;
			}
			this.m3PushLogManager.addSaveLogs(logMessage);
		}
	}
}
