/*
 * Reads and writes WechatAccountAuth rows keyed by wechatAccountId through DBAgent HQL calls.
 * Deletion is one bulk statement and saving goes through saveAll. The two lookups return either
 * whole entities or only their entityId values.
 */
package com.rentedex.apps.weixin.dao;

import com.rentedex.apps.weixin.po.WechatAccountAuth;
import com.rentedex.ctp.util.DBAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WechatAccountAuthDaoImpl implements WechatAccountAuthDao{

	@Override
	public void deleteAuthByWechatAccoutId(final Long wechatAccountId) {
		final String hql = "delete from WechatAccountAuth where wechatAccountId=:wechatAccountId";
		final Map<String,Object> map = new HashMap<String,Object>();
		map.put("wechatAccountId", wechatAccountId);
		// The bulk HQL delete removes every row for the account in one statement.
		DBAgent.bulkUpdate(hql, map);
	}

	@Override
	public void saveAuths(List<WechatAccountAuth> wechatAccountAuths) {
		DBAgent.saveAll(wechatAccountAuths);
	}

	@Override
	public List<WechatAccountAuth> getAuthByWechatAccountId(long wechatAccountId) {
		final Map<String,Long> params = new HashMap<String,Long>();
		params.put("wechatAccountId", wechatAccountId);
		final List<WechatAccountAuth> list = DBAgent.find("from WechatAccountAuth where wechatAccountId = :wechatAccountId",params);
		return list;
	}

	@Override
	public List<Long> getAuthId(Long wechatAccountId) {
		final Map<String,Long> params = new HashMap<String,Long>();
		params.put("wechatAccountId", wechatAccountId);
		// Projects only entityId, so the list holds Long values rather than entities.
		final List<Long> list = DBAgent.find("select wa.entityId from WechatAccountAuth wa where wa.wechatAccountId = :wechatAccountId",params);
		return list;
	}

}
