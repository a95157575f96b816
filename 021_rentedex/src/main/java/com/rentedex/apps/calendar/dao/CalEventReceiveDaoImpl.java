/*
 * Stores receiver records through DBAgent, naming the entity by its canonical class name in each
 * query. Single-id lookup and delete bind the event id positionally, and multi-id delete binds a
 * named list. Unlike the other calendar DAOs here, no method declares BusinessException.
 */
package com.rentedex.apps.calendar.dao;

import com.rentedex.apps.calendar.po.CalEventReceive;
import com.rentedex.ctp.util.DBAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 跨单位:接收方
 */
public class CalEventReceiveDaoImpl implements CalEventReceiveDao {
	
	public void saveAll(List<CalEventReceive> list){
		DBAgent.saveAll(list);
	}
	/**
	 * 查询综穆记录
	 * @param eventId 综穆记录ID
	 */
	public List<CalEventReceive> getCalEventReceiveByEventId(Long eventId){
		// The capacity of 50 only sizes the initial buffer; longer queries still grow it.
		StringBuilder hql = new StringBuilder(50);
		hql.append(" from ").append(CalEventReceive.class.getCanonicalName());
		hql.append(" where eventId = ?");
		// Binds eventId to the single "?" and returns all receiver records of that event.
		return DBAgent.findByValueBean(hql.toString(), eventId);
	}
	
	public void deleteCalEventReceiveByEventId(Long eventId){
		StringBuilder hql = new StringBuilder(50);
		hql.append(" delete from ").append(CalEventReceive.class.getCanonicalName());
		hql.append(" where eventId = ?");
		// The id is wrapped in an Object array as the positional argument list.
		DBAgent.bulkUpdate(hql.toString(), new Object[]{eventId});
	}
	
	public void deleteCalEventReceiveByEventIds(List<Long> eventIds){
		StringBuilder hql = new StringBuilder(50);
		hql.append(" delete from ").append(CalEventReceive.class.getCanonicalName());
		hql.append(" where eventId in(:eventIds)");
		Map<String,Object> params = new HashMap<String,Object>();
		params.put("eventIds", eventIds);
		// The key "eventIds" must match ":eventIds" in the IN clause.
		DBAgent.bulkUpdate(hql.toString(), params);
	}
}
