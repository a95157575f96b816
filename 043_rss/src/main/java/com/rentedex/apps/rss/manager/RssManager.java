package com.rentedex.apps.rss.manager;

import com.rentedex.apps.rss.po.RssCategory;
import com.rentedex.apps.rss.po.RssCategoryChannel;
import com.rentedex.apps.rss.po.RssChannelItems;
import com.rentedex.apps.rss.po.RssSubscribe;
import com.rentedex.ctp.util.FlipInfo;

import java.util.List;
import java.util.Set;

/**
 * A user's subscriptions to channels.
 */
public interface RssManager {

	/**
	 * The categories that hold a channel the user subscribes to, by creation date.
	 */
	List<RssCategory> getMyCategories(Long userId);

	/**
	 * The channels the user subscribes to, in the order of the subscriptions.
	 */
	List<RssCategoryChannel> getMySubscriptions(Long userId);

	/**
	 * The user's subscription to the channel, or null.
	 */
	RssSubscribe getSubscribeById(String userType, Long userId, Long categoryChannelId);

	/**
	 * The order number of a subscription put after the user's others.
	 */
	Integer getSubscribeMaxOrderNumber(String userType, Long userId);

	/**
	 * Ends the user's subscriptions to these channels, with their read marks.
	 */
	void deleteSubscribes(Long userId, String userType, Set<Long> categoryChannelIds);

	/**
	 * How many channels were read from their feeds.
	 */
	long getAllSubTotal();

	/**
	 * The items kept of the channel, newest first.
	 */
	List<RssChannelItems> getSubscribeInfo(long categoryChannelId);

	/**
	 * The ids of the items that the user read through this subscription.
	 */
	List<Long> getReadedItemStatusIds(Long subscribeId, long userId);

	/**
	 * The ids of the items that the user read.
	 */
	List<Long> getReadedItems(Long userId);

	/**
	 * One page of the items of the channels the user subscribes to, newest first; the total is
	 * set in flipInfo.
	 */
	List<RssChannelItems> getMyRecentlyItems(FlipInfo flipInfo, long userId);
}
