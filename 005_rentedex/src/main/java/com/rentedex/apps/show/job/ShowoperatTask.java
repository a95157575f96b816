/*
 * Counts operations per show in memory and writes them to ShowManager in timed batches, while
 * per-user records also go to ShowReadBatchTask. initialize creates the cache, runs initShowData,
 * starts the flush timer and sets up the push-message timer; destroy flushes one last time.
 * addData and batchUpdate share one mutex. As a Quartz job, execute parses a date range from its
 * parameters, pushes updates to users, then re-arms the push timer. All setters must run before
 * initialize, because it reads showManager and updateMins.
 */
package com.rentedex.apps.show.job;

import com.rentedex.apps.show.ShowConstants;
import com.rentedex.apps.show.bo.ShowoperatNumBO;
import com.rentedex.apps.show.manager.ShowManager;
import com.rentedex.apps.show.utils.ShowUtils;
import com.rentedex.ctp.common.AbstractSystemInitializer;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.common.quartz.QuartzJob;
import com.rentedex.ctp.common.timer.TimerHolder;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.ParamUtil;

import java.util.Collection;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.logging.Log;

public class ShowoperatTask extends AbstractSystemInitializer implements QuartzJob {
	private static final Log logger = CtpLogFactory.getLog(ShowoperatTask.class);
	private ShowManager showManager;
	private ShowReadBatchTask showReadBatchTask;

	/**
	 * 更新间隔 单位：分钟
	 */
	private int updateMins;
	/**
	 * 待定时批量更新的操作计数缓存
	 */
	private Map<Long/** shsowid **/, ShowoperatNumBO> showCacheMap;

	/**
	 * Makes get-then-put in addData and copy-then-clear in batchUpdate atomic, which the
	 * ConcurrentHashMap alone would not.
	 */
	private Object mutex = new Object();

	@Override
	public void initialize() {
		super.initialize();
		logger.info("初始化大秀任务...");
		this.showCacheMap = new ConcurrentHashMap<Long/** shsowid **/, ShowoperatNumBO>();
		try {
			this.showManager.initShowData(null, true);
		} catch (Exception e) {
			logger.error("系统启动检查预制秀失败！", e);
		}
		startTimer();

		// 初始化推送消息定时器
		ShowUtils.initPushMessageTimer();
	}

	@Override
	public void destroy() {
		logger.info("销毁大秀任务...");
		// Writes out increments made since the last timer run so they are not lost at shutdown.
		batchUpdate();
	}

	@Override
	public void execute(Map<String, String> paramMap) {
		try {
			// Both parameters must match yyyy-MM-dd HH:mm:ss; any exception in this block is only
			// logged.
			Date startDate = DateUtil.parse(ParamUtil.getString(paramMap, "startDate"), "yyyy-MM-dd HH:mm:ss");
			Date endDate = DateUtil.parse(ParamUtil.getString(paramMap, "endDate"), "yyyy-MM-dd HH:mm:ss");
			this.showManager.pushNewupdateToUser(startDate, endDate);

			// 重新初始化推送消息定时器
			ShowUtils.initPushMessageTimer();
		} catch (Exception e) {
			logger.error("定时发送消息失败", e);
		}
	}

	public void addData(Long dataId, ShowConstants.ShowoperatEnum operatEnum, Integer nums) {
		ShowoperatNumBO cache = null;
		// Lookup, creation and increment run under the lock, so a flush cannot clear the entry in between.
		synchronized (mutex) {
			cache = showCacheMap.get(dataId);
			if (cache == null) {
				cache = new ShowoperatNumBO();
				cache.setDataId(dataId);
				showCacheMap.put(dataId, cache);
			}
			cache.addData(operatEnum, nums);
		}
	}

	/**
	 * Adds to the cached counts and also queues a per-user record for the read batch.
	 */
	public void addData(Long dataId, ShowConstants.ShowoperatEnum operatEnum, Integer nums, Long userId) {
		this.addData(dataId, operatEnum, nums);
		this.showReadBatchTask.addData(dataId, operatEnum, nums, userId);
	}

	private void startTimer() {
		// Passes 1000 ms and 60000 × updateMins ms to TimerHolder, so updateMins 5 gives 300000
		// ms.
		TimerHolder.newTimer(new Runnable() {
			@Override
			public void run() {
				batchUpdate();
			}
		}, 1000L, 60 * 1000L * updateMins);
	}

	private void batchUpdate() {
		try {
			// The emptiness check runs without the lock; a stale result only moves entries to the
			// next run.
			Map<Long, ShowoperatNumBO> showCache = showCacheMap;
			if (MapUtils.isNotEmpty(showCache)) {
				logger.info("#大秀#每" + updateMins + "分钟更新一次数据~");
				ShowoperatNumBO[] nums;
				synchronized (mutex) {
					Collection<ShowoperatNumBO> operatList = showCache.values();
					nums = operatList.toArray(new ShowoperatNumBO[operatList.size()]);
					// Copying and clearing under one lock puts each increment into exactly one
					// flush. updateNum then runs outside the lock on the removed objects, so
					// addData callers don't wait on the database.
					showCache.clear();
				}
				showManager.updateNum(nums);
			}
		} catch (Exception e) {
			logger.error("#大秀#更新数据异常!", e);
		}
	}

	/**
	 * Returns the live map, not a copy, and access through it does not take the mutex.
	 */
	public Map<Long, ShowoperatNumBO> getShowCacheMap() {
		return showCacheMap;
	}

	public void setShowManager(ShowManager showManager) {
		this.showManager = showManager;
	}

	public void setUpdateMins(int updateMins) {
		this.updateMins = updateMins;
	}

	public void setShowReadBatchTask(ShowReadBatchTask showReadBatchTask) {
		this.showReadBatchTask = showReadBatchTask;
	}
}
