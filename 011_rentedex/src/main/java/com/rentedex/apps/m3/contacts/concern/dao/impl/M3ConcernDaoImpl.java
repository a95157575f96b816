/*
 * Hibernate-backed storage for follow records, where each row links a userId to a followed
 * concernMemberId and has a createDate. Every read binds named HQL parameters from a map and
 * orders by createDate, so follows come back in the order they were stored. Removal runs a bulk
 * HQL delete instead of loading entities first. The paged query creates a FlipInfo, hands it to
 * DBAgent.find to be filled, and returns that same object.
 */
package com.rentedex.apps.m3.contacts.concern.dao.impl;

import com.rentedex.apps.m3.contacts.concern.dao.M3ConcernDao;
import com.rentedex.apps.m3.contacts.concern.po.M3ConcernPo;
import com.rentedex.ctp.common.dao.BaseHibernateDao;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.FlipInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 关注dao实现方法
 */
public class M3ConcernDaoImpl extends BaseHibernateDao<M3ConcernPo> implements M3ConcernDao{

	@Override
	public void saveConcern(List<M3ConcernPo> poList) {
		// Uses the inherited saveAll. The manager passes only new rows, because it has already
		// filtered out members the user follows.
		saveAll(poList);
	}

	@Override
	public List<M3ConcernPo> getConcernByUserId(long userId) {
		String hql = "from M3ConcernPo where userId =:userId order by createDate";
		Map<String, Object> parameters = new HashMap<String, Object>();
		parameters.put("userId", userId);
		return DBAgent.find(hql, parameters);
	}

	@Override
	public FlipInfo getFlipConcernByUserId(long userId, int pageNo,
			int pageSize) {
		String hql = "from M3ConcernPo where userId =:userId order by createDate";
		Map<String, Object> parameters = new HashMap<String, Object>();
		parameters.put("userId", userId);
		FlipInfo flipInfo = new FlipInfo(pageNo, pageSize);
		// Asks for a total count to be computed along with the requested page.
		flipInfo.setNeedTotal(true);
		// The return value is ignored. The page data is read back from flipInfo, which is why that
		// object is returned.
		DBAgent.find(hql, parameters, flipInfo);
		return flipInfo;
	}

	@Override
	public void removeConcernMember(long userId, long concernMemberId) {
		String hql = "delete  from M3ConcernPo where userId =:userId and concernMemberId =:concernMemberId";
		Map<String, Object> parameters = new HashMap<String, Object>();
		parameters.put("userId", userId);
		parameters.put("concernMemberId", concernMemberId);
		// Both ids must match, so only this user's follow of that one member is deleted.
		DBAgent.bulkUpdate(hql, parameters);
	}

	@Override
	public M3ConcernPo getConcernedMember(long userId, long concernMemberId) {
		String hql = "from M3ConcernPo where userId =:userId and concernMemberId =:concernMemberId";
		Map<String, Object> parameters = new HashMap<String, Object>();
		parameters.put("userId", userId);
		parameters.put("concernMemberId", concernMemberId);
		// Uses the inherited find rather than DBAgent. The cast to a list of M3ConcernPo is
		// unchecked.
		List<M3ConcernPo> memberList = (List<M3ConcernPo>)this.find(hql, parameters);
		// A null or empty result means the member is not followed. If several rows match, only the
		// first one is returned.
		if(memberList == null || memberList.isEmpty()){
			return null;
		}else{
			return memberList.get(0);
		}
	}
}
