/*
 * Stores app behavior records and lists them by handle time using HQL built from optional filters.
 * The query string and its named-parameter map grow together, so each clause that is added has its
 * binding. Both time bounds are inclusive.
 */
package com.rentedex.apps.m3.statistic.dao.impl;

import com.rentedex.apps.m3.statistic.dao.M3AppBehaviorDao;
import com.rentedex.apps.m3.statistic.po.M3AppBehavior;
import com.rentedex.ctp.common.dao.BaseHibernateDao;
import com.rentedex.ctp.util.DBAgent;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class M3AppBehaviorDaoImpl extends BaseHibernateDao<M3AppBehavior> implements M3AppBehaviorDao{

	public void saveAppBehavior(M3AppBehavior app) {
		this.save(app);
	}

	public List<M3AppBehavior> getAppBehaviorsByAccountId(Long accountId, Date start, Date end, String fromClientType) {
		String hql = "from M3AppBehavior where handleTime >=:start and handleTime <=:end";
		Map<String,Object> parameters = new HashMap<String, Object>();
		parameters.put("start",start);
		parameters.put("end",end);
		// A blank client type matches rows whose client type is null or the literal m3; the other
		// DAOs match only null.
		if(StringUtils.isBlank(fromClientType)) {
			hql += " and (fromClientType is null or fromClientType = 'm3')";
		}else {  	//移动版本全部信息都根据客户端类型区分
			hql += " and fromClientType=:fromClientType";
			parameters.put("fromClientType", fromClientType);
		}
		// An account id of -1 drops the account clause and returns rows for all accounts.
		if(accountId!=-1){
			hql+=" and accountId=:accountId";
			parameters.put("accountId",accountId);
		}
		return DBAgent.find(hql,parameters);
	}

}
