/*
 * Runnable job that asks the channel manager given at construction to update all channel
 * information, so it can be handed to a thread or scheduler.
 */
package com.rentedex.apps.rss.util;

import com.rentedex.apps.rss.manager.RssChannelManagerImpl;
import com.rentedex.ctp.common.exceptions.BusinessException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class RssTasker implements Runnable {
	private static final Log log = LogFactory.getLog(RssTasker.class);
	private RssChannelManagerImpl rssChannelManager;

	@Override
	public void run() {
		try {
			rssChannelManager.updateAllChannelInfo();
		} catch (BusinessException e) {
			log.warn("更新RSS频道信息时出现错误" + e);
		}

	}

	public RssTasker(RssChannelManagerImpl rssChannelManager) {
		this.rssChannelManager = rssChannelManager;
	}
}
