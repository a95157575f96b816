/*
 * Implements S2SDao on top of BaseHibernateDao. Saves go through save and deletes run as HQL bulk
 * updates with named parameters. Lookups use findVarargs with positional parameters or find with a
 * named-parameter map.
 */
package com.rentedex.apps.uc.dao.impl;

import com.rentedex.apps.uc.dao.S2SDao;
import com.rentedex.apps.uc.po.S2SLog;
import com.rentedex.ctp.common.dao.BaseHibernateDao;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class S2SDaoImpl extends  BaseHibernateDao<S2SLog> implements S2SDao{

	@Override
	public void addS2SLog(S2SLog s2s) {
		save(s2s);
		
	}

	@Override
	public void delete(Long id) {
		 // A single id is bound to the IN list, so at most the row with that id is deleted.
		 String hql =  "delete from " + S2SLog.class.getName() + " as b where b.id in (:logId)";
		 Map<String, Object> params = new ConcurrentHashMap<String, Object>();
		 params.put("logId", id);
		bulkUpdate(hql, params);
	}

	@Override
	public void deleteAll() {
		 // With no where clause and an empty parameter map, this removes every S2SLog row.
		 String hql =  "delete from " + S2SLog.class.getName() ;
		 Map<String, Object> params = new ConcurrentHashMap<String, Object>();
		bulkUpdate(hql, params);
	}

	@Override
	public S2SLog findS2SLogById(Long id) {
		// Uses a positional parameter and returns the first match, or null when none is found.
		String hsql = "select b from S2SLog as b where b.id =? ";
        List<S2SLog> list = super.findVarargs(hsql,id);
        return (list.size() >0?list.get(0):null );
	}

	@Override
	public List<S2SLog> findS2SLogAll() {
		// Returns all rows ordered by time ascending.
		String hsql = "select b from S2SLog as b order by b.time ";
        List<S2SLog> list = super.findVarargs(hsql);
        return list;
	}

	@Override
	public List<S2SLog> findS2SLogByType(String type) {
		String hsql = "select b from S2SLog as b where b.type = :type";
		Map<String, Object> params = new ConcurrentHashMap<String, Object>();
		params.put("type", type);
		List<S2SLog> list = super.find(hsql,params);
		return list;
	}

	@Override
	public void deleteByType(String type) {
		
		// Binding one type value to the IN list works as an equality match, so every row of that
		// type is deleted.
		String hql = "delete from S2SLog as b where b.type in (:type)";
		Map<String, Object> params = new ConcurrentHashMap<String, Object>();
		params.put("type", type);
		bulkUpdate(hql, params);
		
	}

}
