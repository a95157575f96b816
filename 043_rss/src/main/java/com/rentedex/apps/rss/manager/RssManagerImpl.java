package com.rentedex.apps.rss.manager;

import com.rentedex.apps.rss.dao.RssDao;
import com.rentedex.apps.rss.po.RssCategory;
import com.rentedex.apps.rss.po.RssCategoryChannel;
import com.rentedex.apps.rss.po.RssChannelInfo;
import com.rentedex.apps.rss.po.RssChannelItems;
import com.rentedex.apps.rss.po.RssItemStatus;
import com.rentedex.apps.rss.po.RssSubscribe;
import com.rentedex.ctp.util.FlipInfo;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RssManagerImpl implements RssManager {
	private RssDao rssDao;

	@SuppressWarnings("unchecked")
	@Override
	public List<RssCategory> getMyCategories(Long userId) {
		String hql = "select distinct c from RssCategory c, RssCategoryChannel ch, RssSubscribe s"
				+ " where s.userId=:userId and s.categoryChannelId=ch.id and ch.categoryId=c.id order by c.createDate";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userId", userId);
		return rssDao.findBy(hql, params, null);
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<RssCategoryChannel> getMySubscriptions(Long userId) {
		String hql = "select ch from RssCategoryChannel ch, RssSubscribe s"
				+ " where s.userId=:userId and s.categoryChannelId=ch.id order by s.orderNum";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userId", userId);
		return rssDao.findBy(hql, params, null);
	}

	@Override
	public RssSubscribe getSubscribeById(String userType, Long userId, Long categoryChannelId) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userType", userType);
		params.put("userId", userId);
		params.put("categoryChannelId", categoryChannelId);
		List<RssSubscribe> list = rssDao.findBy(RssSubscribe.class, params);
		return list.isEmpty() ? null : list.get(0);
	}

	@Override
	public Integer getSubscribeMaxOrderNumber(String userType, Long userId) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userType", userType);
		params.put("userId", userId);
		Integer max = (Integer) rssDao.getQueryMax(RssSubscribe.class, "orderNum", params);
		return max == null ? 1 : max + 1;
	}

	@Override
	public void deleteSubscribes(Long userId, String userType, Set<Long> categoryChannelIds) {
		// An empty set selects none of the user's subscriptions, so there is nothing to delete.
		if (categoryChannelIds.isEmpty()) {
			return;
		}
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userId", userId);
		params.put("userType", userType);
		params.put("categoryChannelId", categoryChannelIds);
		Set<Long> subscribeIds = new HashSet<Long>();
		for (RssSubscribe subscribe : rssDao.findBy(RssSubscribe.class, params)) {
			subscribeIds.add(subscribe.getId());
		}
		if (subscribeIds.isEmpty()) {
			return;
		}
		params.clear();
		params.put("rssSubscribeId", subscribeIds);
		rssDao.deleteBy(RssItemStatus.class, params);
		params.clear();
		params.put("id", subscribeIds);
		rssDao.deleteBy(RssSubscribe.class, params);
	}

	@Override
	public long getAllSubTotal() {
		Long total = rssDao.getQueryCount(RssChannelInfo.class, new HashMap<String, Object>());
		return total == null ? 0 : total;
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<RssChannelItems> getSubscribeInfo(long categoryChannelId) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("categoryChannelId", categoryChannelId);
		return rssDao.findBy("from RssChannelItems where categoryChannelId=:categoryChannelId order by pubDate desc",
				params, null);
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<Long> getReadedItemStatusIds(Long subscribeId, long userId) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("rssSubscribeId", subscribeId);
		params.put("userId", userId);
		return rssDao.findBy("select s.rssItemId from RssItemStatus s where s.rssSubscribeId=:rssSubscribeId"
				+ " and s.uesrId=:userId", params, null);
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<Long> getReadedItems(Long userId) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userId", userId);
		return rssDao.findBy("select s.rssItemId from RssItemStatus s where s.uesrId=:userId", params, null);
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<RssChannelItems> getMyRecentlyItems(FlipInfo flipInfo, long userId) {
		String hql = "select i from RssChannelItems i, RssSubscribe s"
				+ " where s.userId=:userId and s.categoryChannelId=i.categoryChannelId order by i.pubDate desc";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userId", userId);
		return rssDao.findBy(hql, params, flipInfo);
	}

	public void setRssDao(RssDao rssDao) {
		this.rssDao = rssDao;
	}
}
