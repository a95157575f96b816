/*
 * Saves user session records, closes a session by id, and lists sessions whose login time falls in
 * a range. Closing is one HQL update that sets the status and the logout time together. The
 * listing builds its HQL and parameter map in step from the client type and account filters.
 */
package com.rentedex.apps.m3.statistic.dao.impl;

import com.rentedex.apps.m3.statistic.dao.M3UserBehaviorDao;
import com.rentedex.apps.m3.statistic.po.M3UserBehavior;
import com.rentedex.ctp.common.dao.BaseHibernateDao;
import com.rentedex.ctp.util.DBAgent;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class M3UserBehaviorDaoImpl extends BaseHibernateDao<M3UserBehavior> implements M3UserBehaviorDao{

	public void saveUserBehavior(M3UserBehavior behavior) {
		this.save(behavior);
	}

	public void updateUserBehavior(Long statisticId, Integer status) {
        String hql = "update M3UserBehavior set status=:status , logoutTime=:logoutTime where id=:id";
        Map<String, Object> nameParameters = new HashMap<String, Object>();
        nameParameters.put("status", status);
        // The logout time comes from the server clock at the time of the call, not from the
        // caller.
        nameParameters.put("logoutTime", new Date());
        nameParameters.put("id", statisticId);
        DBAgent.bulkUpdate(hql, nameParameters);
	}

	public List<M3UserBehavior> getUserBehaviorStartupList(Date startDate, Date endDate,Long accountId, String fromClientType) {
		// Both bounds are inclusive, so a login exactly at endDate is included.
		String hql = "from M3UserBehavior where loginTime >=:start and loginTime <=:end";
		Map<String,Object> params = new HashMap<String, Object>();
		params.put("start",startDate);
		params.put("end",endDate);
		// A blank client type matches only rows with a null client type, so rows tagged m3 are
		// left out here, unlike the app behavior query.
		if (StringUtils.isBlank(fromClientType)) {
			hql += " and fromClientType is null";
		} else {
			hql += " and fromClientType=:fromClientType";
			params.put("fromClientType", fromClientType);
		}
		// -1 means all accounts; any other id limits results to that account.
		if(accountId!=-1){
			hql+=" and accountId=:accountId";
			params.put("accountId",accountId);
		}
        List<M3UserBehavior> list = DBAgent.find(hql, params);
		return list;
	}

}
