/*
 * Thin DAO for basic app records that hands each call to DBAgent. Its one query builds HQL
 * filtered by app group and ordered by appId.
 */
package com.rentedex.apps.m3.app.dao.impl;

import com.rentedex.apps.m3.app.dao.M3AppBaseDao;
import com.rentedex.apps.m3.app.po.M3AppBasePO;
import com.rentedex.ctp.common.dao.BaseDao;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.ParamUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class M3AppBaseDaoImpl extends BaseDao<M3AppBasePO> implements M3AppBaseDao{
	@Override
	public List<M3AppBasePO> queryBasiceAppListAll() {
		return DBAgent.loadAll(M3AppBasePO.class);
	}

	@Override
	public List<M3AppBasePO> saveAll(List<M3AppBasePO> list) {
		return DBAgent.saveAll(list);
	}

	@Override
	public void updateAll(List<M3AppBasePO> m3AppBases) {
		DBAgent.updateAll(m3AppBases);
	}

	/**
	 * Only appGroup is read from the map; any other keys have no effect on the query.
	 */
	@Override
	public List<M3AppBasePO> findAll(Map<String, Object> param) {
		// The constant 1=1 lets each later condition be appended with a leading " and".
		StringBuilder hql = new StringBuilder("from M3AppBasePO as appBase where 1=1");
		Map<String,Object> params = new HashMap<String, Object>(param.size());
		int appGroup = ParamUtil.getInt(param,"appGroup");

		hql.append(" and appBase.appGroup=:appGroup");
		params.put("appGroup", appGroup);

		// Ordering by the expression appId+0 rather than appId makes the order follow the numeric
		// value.
		hql.append(" order by (appId+0)");

		return DBAgent.find(hql.toString(), params);
	}

}
