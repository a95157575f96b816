package com.rentedex.apps.rss.manager;

import com.rentedex.apps.rss.po.RssCategory;
import com.rentedex.apps.rss.po.RssCategoryChannel;
import com.rentedex.ctp.util.FlipInfo;

import java.util.Map;

/**
 * The categories and channels that the RSS administrator keeps.
 */
public interface RssChannelManager {

	/**
	 * One page of the channels of params' categoryId (of all categories without one), by order
	 * number.
	 */
	FlipInfo getChannelByCategoryId(FlipInfo flipInfo, Map<String, Object> params);

	/**
	 * The order number of a channel put after all others.
	 */
	Integer getMaxChannelOrder();

	void updateRssChannel(Long id, String name, String url, Integer orderNum, String description, Long categoryId);

	RssCategory updateCategory(Long id, String name);

	RssCategory addCategory(String name);

	RssCategoryChannel addRssChannel(String url, String name, Integer orderNum, String description, Long categoryId);
}
