/*
 * View wrapper that pairs an RSS channel item with a read flag and the item's age, computes that
 * age once from the caller's current time, and renders it as text through RssUtil.
 */
package com.rentedex.apps.rss.vo;

import com.rentedex.apps.rss.po.RssChannelItems;
import com.rentedex.apps.rss.util.RssUtil;

public class ChannelInfoVo {
	private RssChannelItems channelItem;
	private boolean isReaded;
	private long distanceTime;

	public ChannelInfoVo() {

	}

	public ChannelInfoVo(RssChannelItems channelItem, long curtTime) {
		this.channelItem = channelItem;
		// Without a publication date the age stays 0, which getDistanceTime shows as one minute.
		if (channelItem.getPubDate() != null) {
			this.distanceTime = curtTime - channelItem.getPubDate().getTime();
		}
	}

	public String getDistanceTime() {
		return RssUtil.getDistanceTime(distanceTime);
	}

	/**
	 * Replacing the item here does not recompute the stored age.
	 */
	public void setChannelItem(RssChannelItems channelItem) {
		this.channelItem = channelItem;
	}

	public void setReaded(boolean isReaded) {
		this.isReaded = isReaded;
	}

	public boolean getIsReaded() {
		return isReaded;
	}

	/**
	 * setReaded and setIsReaded write the same flag.
	 */
	public void setIsReaded(boolean isReaded) {
		this.isReaded = isReaded;
	}

	public RssChannelItems getChannelItem() {
		return channelItem;
	}
}
