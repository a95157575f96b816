/*
 * Buffers SyncLog entries in memory and writes them in batches through SyncLogDao from a
 * background thread. Callers append through add on the single shared instance. The thread checks
 * every three seconds and saves when 300 entries wait or ten minutes have passed since the last
 * save.
 */
package com.rentedex.apps.weixin.usersystem;

import com.rentedex.apps.weixin.dao.SyncLogDao;
import com.rentedex.apps.weixin.po.SyncLog;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.log.CtpLogFactory;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.commons.logging.Log;

/**
 * 同步日志队列
 * 
 */
public class SyncLogTask {

	private final static Log log = CtpLogFactory.getLog(SyncLogTask.class);

	/**
	 * Built at class load, so AppContext must already hold a syncLogDao bean when this class is
	 * first used.
	 */
	private static SyncLogTask instance = new SyncLogTask();

	private List<SyncLog> syncLogList = null;

	private SyncLogThread syncLogThread = null;

	private Object lock = new Object();

	private static SyncLogDao syncLogDao;

	private static long timenounce = Calendar.getInstance().getTimeInMillis();

	private SyncLogTask() {
		syncLogThread = new SyncLogThread();
		syncLogList = new ArrayList<SyncLog>(100);
		syncLogDao = (SyncLogDao) AppContext.getBean("syncLogDao");
	}

	public static SyncLogTask getInstance() {
		return instance;
	}

	/**
	 * 启动同步日志服务
	 */
	public void start() {
		syncLogThread.start();
	}

	/**
	 * 停止同步日志服务
	 */
	public void stop() {
		try {
			syncLogThread.interrupt();
		} catch (Exception e) {
		}
		// The interrupt cuts a sleep short, and clearing running ends the loop at its next check
		// and makes add drop entries.
		syncLogThread.running = false;
	}

	/**
	 * 添加日志
	 * 
	 * @param syncLog
	 */
	public void add(SyncLog syncLog) {
		// running starts true, so entries queue even before start; after stop they are discarded.
		if (syncLogThread.running) {
			synchronized (lock) {
				syncLogList.add(syncLog);
			}
		}
	}

	/**
	 * 获取当前同步日志队列长度
	 */
	public int getQueueLength() {
		return syncLogList.size();
	}

	public synchronized void batchSaveSyncLog() {
		if (!syncLogList.isEmpty()) {
			List<SyncLog> msg;
			synchronized (lock) {
				msg = syncLogList;
				// Swapping in a fresh list under the lock lets add keep appending while the old
				// list is saved outside it.
				syncLogList = new ArrayList<SyncLog>(300);
			}
			syncLogDao.savePatchHistory(msg);
			// Reset only after a non-empty save, so after a quiet ten minutes the next entry is
			// written within about three seconds.
			timenounce = Calendar.getInstance().getTimeInMillis();
		}
	}

	class SyncLogThread extends Thread {

		volatile boolean running = true;

		public SyncLogThread() {
			super.setName("SyncLogThread");
		}

		@Override
		public synchronized void start() {
			super.start();
			log.info("异步同步日志守护进程启动");
		}

		public void run() {
			while (running) {
				try {
					long nowMillionTime = Calendar.getInstance()
							.getTimeInMillis();
					// Flush at 300 or more queued entries, or 10 minutes (600000 ms) after the
					// last save; checked every 3 seconds.
					if ((syncLogList != null && syncLogList.size() >= 300)
							|| (nowMillionTime - timenounce) >= 10 * 60 * 1000) {
						SyncLogTask.getInstance().batchSaveSyncLog();
					}
				} catch (Exception e) {
					log.error("", e);
				}

				try {

					Thread.sleep(3000);

				} catch (Exception e) {
					log.error("", e);
				}
			}
		}
	}

}
