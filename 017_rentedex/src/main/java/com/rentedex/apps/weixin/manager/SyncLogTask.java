/*
 * Queues SyncLog records through the inherited AsynchronousBatchTask and persists each batch with
 * one savePatchHistory call. The DAO is static, so setSyncLogDao must run before the first batch
 * is written.
 */
package com.rentedex.apps.weixin.manager;

import com.rentedex.apps.weixin.dao.SyncLogDao;
import com.rentedex.apps.weixin.po.SyncLog;
import com.rentedex.ctp.common.task.AsynchronousBatchTask;

import java.util.List;

/**
 * 1. 同步日志批量任务
 */
public class SyncLogTask extends AsynchronousBatchTask<SyncLog> {

	private static SyncLogDao syncLogDao;
	public static void setSyncLogDao(SyncLogDao syncLogDao) {
		SyncLogTask.syncLogDao = syncLogDao;
	}


	@Override
	public void addTask(SyncLog task) {
		super.addTask(task);
	}


	@Override
	protected void doBatch(List<SyncLog> tasks) {
		syncLogDao.savePatchHistory(tasks);
	}
}
