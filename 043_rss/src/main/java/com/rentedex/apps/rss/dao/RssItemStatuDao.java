package com.rentedex.apps.rss.dao;

import com.rentedex.apps.rss.po.RssItemStatus;

import java.util.List;

public interface RssItemStatuDao {

	/**
	 * The read marks of one user on one item of one subscription.
	 */
	List<RssItemStatus> getRssItemStatus(Long userId, Long subscribeId, Long itemId);
}
