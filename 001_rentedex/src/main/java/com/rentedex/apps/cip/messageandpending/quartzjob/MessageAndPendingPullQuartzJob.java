/*
 * Scheduled job that, on each run, looks up the pull configuration for one third-party system and,
 * in the message case, hands it to the matching pull provider. Parameters arrive as strings:
 * registerCode selects the cached configuration entry and isMessage chooses between the message
 * manager's cache and the pending manager's cache. Both managers are injected through the setters,
 * and the one for the chosen branch must be set before execute runs. A missing cache ends the run
 * quietly, while a missing provider or configuration entry only logs a warning.
 */
package com.rentedex.apps.cip.messageandpending.quartzjob;

import com.rentedex.apps.cip.api.message.ThirdpartyMessagePullProvider;
import com.rentedex.apps.cip.api.pending.ThirdpartyPendingPullProvider;
import com.rentedex.apps.cip.manager.ThirdpartyPendingPullManager;
import com.rentedex.apps.cip.messageandpending.manager.ThirdpartMessagePullThreadPool;
import com.rentedex.apps.cip.messageandpending.manager.ThirdpartyMessagePullManager;
import com.rentedex.apps.cip.messageandpending.pending.pull.manager.ThirdpartPendingPullThreadPool;
import com.rentedex.apps.cip.messageandpending.po.MessageOrPending;
import com.rentedex.ctp.common.cache.CacheMap;
import com.rentedex.ctp.common.quartz.QuartzJob;

import java.util.Map;

import org.apache.commons.lang.BooleanUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 消息和待办定时拉取方式定时
 */
public class MessageAndPendingPullQuartzJob implements QuartzJob {
	private static final Log LOG = LogFactory.getLog(MessageAndPendingPullQuartzJob.class);
	/**
	 * Only used when isMessage is false.
	 */
	private ThirdpartyPendingPullManager thirdpartyPendingPullManager;
	/**
	 * Only used when isMessage is true.
	 */
	private ThirdpartyMessagePullManager thirdpartyMessagePullManager;

	@SuppressWarnings({"rawtypes", "deprecation"})
	@Override
	public void execute(Map<String, String> params) {
		String registerCode = params.get("registerCode");// 第三方对接系统管理编码
		String isMesage = params.get("isMessage");// 消息 or 待办
		CacheMap<String, MessageOrPending> messageAndPendingCache = null;
		MessageOrPending pending = null;
		// BooleanUtils.toBoolean maps null to false, so a run whose parameters lack isMessage
		// takes the pending branch.
		if (BooleanUtils.toBoolean(isMesage)) {// 消息
			messageAndPendingCache = thirdpartyMessagePullManager.getCache();// 消息配置缓存
			if (null == messageAndPendingCache) {// 如果等于空分析没有维护拉取原连
				return;
			}
			// 根据途中标示获取待办消息配置对象
			pending = messageAndPendingCache.get(registerCode);

			// The provider is requested even when pending is null; the combined null check below
			// decides whether anything is pulled.
			ThirdpartyMessagePullProvider providerImpl = ThirdpartMessagePullThreadPool.getInstance().getPullProvider(
					registerCode, pending);
			if (null == providerImpl || pending == null) {
				// 需要清理处理
				LOG.warn("警告：" + registerCode + " 获取不到相关实现和配置信息" + " 需要清理");
			} else {
				// The pull gets the service URL and the fourth extension attribute of the cached
				// entry for this registerCode.
				providerImpl.startPull(registerCode, pending.getServiceUrl(), pending.getExtAttr4());
			}
		} else { // 待办
			messageAndPendingCache = thirdpartyPendingPullManager.getCache();// 获取待办配置缓存
			if (null == messageAndPendingCache) {// 如果等于空分析没有维护拉取原连
				return;
			}
			// 根据途中标示获取待办缓存配置对象
			pending = messageAndPendingCache.get(registerCode);

			ThirdpartyPendingPullProvider providerImpl = ThirdpartPendingPullThreadPool.getInstance().getPullProvider(
					registerCode, pending);
			// A missing provider or a missing entry gives the same warning, so the log alone does
			// not say which one was absent.
			if (null == providerImpl || pending == null) {
				// 需要清理处理
				LOG.warn("警告：" + registerCode + " 获取不到相关实现和配置信息" + " 需要清理");
			}
		}

		// pending is null whenever the cache had no entry for registerCode, and the null test
		// keeps the debug line from dereferencing it; the early returns above skip this line.
		if (LOG.isDebugEnabled() && null != pending) {
			LOG.debug("定时取第三方" + (BooleanUtils.toBoolean(isMesage) ? "消息" : "待办") + ":" + pending.getRegisterId() + " "
					+ pending.getServiceUrl());
		}
	}

	public void setThirdpartyPendingPullManager(ThirdpartyPendingPullManager thirdpartyPendingPullManager) {
		this.thirdpartyPendingPullManager = thirdpartyPendingPullManager;
	}

	public void setThirdpartyMessagePullManager(ThirdpartyMessagePullManager thirdpartyMessagePullManager) {
		this.thirdpartyMessagePullManager = thirdpartyMessagePullManager;
	}

}
