/*
 * Background thread that repeatedly pulls third-party messages for one registerCode, sleeping
 * intervole milliseconds between rounds. Callers configure it with setParam and then call execute,
 * which stores the parameter map and starts the thread. setStop(false) lets the loop end once its
 * current round finishes. In a cluster, only the main node keeps looping, and other nodes leave
 * run at once. Each round repeats the message branch of the scheduled job: read the cached
 * configuration, get the provider and start the pull.
 */
package com.rentedex.apps.cip.messageandpending.quartzjob;

import com.rentedex.apps.cip.api.message.ThirdpartyMessagePullProvider;
import com.rentedex.apps.cip.messageandpending.manager.ThirdpartMessagePullThreadPool;
import com.rentedex.apps.cip.messageandpending.manager.ThirdpartyMessagePullManager;
import com.rentedex.apps.cip.messageandpending.po.MessageOrPending;
import com.rentedex.ctp.cluster.ClusterConfigBean;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.cache.CacheMap;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.BooleanUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 消息和待办定时拉取方式定时
 */
public class MessageAndPendingPullTimer extends Thread {
	private static final Log LOG = LogFactory.getLog(MessageAndPendingPullTimer.class);
	private ThirdpartyMessagePullManager thirdpartyMessagePullManager;// cip节点包含业务对象
	private Map<String, String> params = new HashMap<String, String>();
	/**
	 * true keeps run looping, and false ends it after the current round.
	 */
	private volatile boolean isStop = true;// 定时在集群的时候只能某一个节点开启
	/**
	 * Milliseconds passed to Thread.sleep after each round.
	 */
	private Long intervole = 1000L;

	/**
	 * The name becomes the thread's name.
	 */
	public void setParam(String name, Long intervole) {
		super.setName(name);
		this.intervole = intervole;
	}

	/**
	 * params must already hold registerCode; a null code gives false.
	 */
	public boolean isThisApp(String code) {
		String registerCode = params.get("registerCode");// 第三方对接系统管理编码
		if (registerCode.equals(code)) {
			return true;
		}
		return false;
	}

	public void setStop(boolean isStop) {
		this.isStop = isStop;
	}

	/**
	 * Thread.start may be called only once, so a second execute throws
	 * IllegalThreadStateException.
	 */
	public void execute(Map<String, String> params) {
		this.params = params;
		start();
	}

	/**
	 * 线程调度
	 */
	@Override
	public void run() {
		// On a non-main cluster node the flag is cleared before the loop, so the thread ends
		// without pulling.
		if (ClusterConfigBean.getInstance().isClusterEnabled() && !ClusterConfigBean.getInstance().isClusterMain()) {// 在集群状态下只能单节点拉取
			isStop = false;
		}
		while (isStop) {
			try {
				String registerCode = params.get("registerCode");// 第三方对接系统管理编码
				String isMesage = params.get("isMessage");// 消息
				CacheMap<String, MessageOrPending> messageAndPendingCache = null;
				MessageOrPending pending = null;
				if (BooleanUtils.toBoolean(isMesage)) {// 消息
					// The manager is fetched from AppContext on first use and kept for later
					// rounds.
					if (thirdpartyMessagePullManager == null) {
						thirdpartyMessagePullManager = (ThirdpartyMessagePullManager) AppContext
								.getBean("thirdpartyMessagePullManager");
					}
					messageAndPendingCache = thirdpartyMessagePullManager.getCache();// 消息配置缓存
					if (null == messageAndPendingCache) {// 如果等于空分析没有维护拉取原连
						// This return leaves run itself, so a missing cache stops the thread for
						// good.
						return;
					}
					// 根据途中标示获取待办消息配置对象
					pending = messageAndPendingCache.get(registerCode);

					ThirdpartyMessagePullProvider providerImpl = ThirdpartMessagePullThreadPool.getInstance()
							.getPullProvider(registerCode, pending);

					if (null == providerImpl || pending == null) {
						// 需要清理处理
						LOG.warn("警告：" + registerCode + " 获取不到相关实现和配置信息" + " 需要清理");
					} else {
						providerImpl.startPull(registerCode, pending.getServiceUrl(), pending.getExtAttr4());
					}
				}

				if (LOG.isDebugEnabled() && null != pending) {
					LOG.debug("定时取第三方" + (BooleanUtils.toBoolean(isMesage) ? "消息" : "待办") + ":" + pending.getRegisterId()
							+ " " + pending.getServiceUrl());
				}
				// An exception thrown before this line skips the sleep, so the next round starts
				// at once.
				Thread.sleep(intervole);
			} catch (Throwable e) {
				// Throwable is caught so one failed round, or an interrupted sleep, does not end
				// the loop.
				LOG.error(e.getMessage(), e);
			}

		}
	}

}
