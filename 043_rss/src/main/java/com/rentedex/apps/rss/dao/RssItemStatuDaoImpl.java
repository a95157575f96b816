package com.rentedex.apps.rss.dao;

import com.rentedex.apps.rss.po.RssItemStatus;
import com.rentedex.ctp.util.DBAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RssItemStatuDaoImpl implements RssItemStatuDao {

	@SuppressWarnings("unchecked")
	@Override
	public List<RssItemStatus> getRssItemStatus(Long userId, Long subscribeId, Long itemId) {
		String hql = "from RssItemStatus where uesrId=:userId and rssSubscribeId=:subscribeId and rssItemId=:itemId";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userId", userId);
		params.put("subscribeId", subscribeId);
		params.put("itemId", itemId);
		return DBAgent.find(hql, params);
	}
}
