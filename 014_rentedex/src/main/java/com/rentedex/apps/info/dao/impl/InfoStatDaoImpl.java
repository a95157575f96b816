/*
 * Persists InfoStat rows through the inherited Hibernate template, loads them by id through
 * DBAgent, and runs statistics queries supplied by the caller.
 */
package com.rentedex.apps.info.dao.impl;

import com.rentedex.apps.info.dao.InfoStatDao;
import com.rentedex.apps.info.po.InfoStat;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.common.dao.BaseHibernateDao;

import java.util.List;
import java.util.Map;

public class InfoStatDaoImpl extends BaseHibernateDao<InfoStat> implements InfoStatDao {

	@Override
	public void saveInfoStat(InfoStat infoStat) {
		super.getHibernateTemplate().saveOrUpdate(infoStat);
	}

	@Override
	public InfoStat getStatObjec(long id) {
		return (InfoStat)DBAgent.get(InfoStat.class, id);
	}

	/**
	 * The query text and named parameters come entirely from the caller; the method returns
	 * DBAgent's rows unchanged.
	 */
	@Override
	public List findListStat(String sql, Map<String, Object> parames) {
		return DBAgent.find(sql,parames);
	}
}
