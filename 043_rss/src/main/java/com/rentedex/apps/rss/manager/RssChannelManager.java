package com.rentedex.apps.rss.manager;

import com.rentedex.apps.rss.po.RssCategory;
import com.rentedex.apps.rss.po.RssCategoryChannel;
import com.rentedex.apps.rss.po.RssChannelInfo;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.FlipInfo;

import java.util.List;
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

	/**
	 * All categories, by creation date.
	 */
	List<RssCategory> getAllRssCategories();

	/**
	 * All channels, by order number.
	 */
	List<RssCategoryChannel> getAllRssChannels();

	/**
	 * The channel of this id, or null.
	 */
	RssCategoryChannel getChannel(long id);

	/**
	 * What the channel's feed last said of the channel, or null where it was never read.
	 */
	RssChannelInfo getRssChannelByCategoryChannelId(long categoryChannelId);

	/**
	 * Reads each channel's feed; with failOnUnread, the channels that could not be read are
	 * reported as an exception, else only logged.
	 */
	void updateAllChannelInfo(boolean failOnUnread) throws BusinessException;
}
