/*
 * Declares storage for cross-unit receiver records of calendar events: batch save, lookup by event
 * id, and delete by one or several event ids.
 */
package com.rentedex.apps.calendar.dao;

import com.rentedex.apps.calendar.po.CalEventReceive;

import java.util.List;

/**
 * 跨单位:接收方
 */
public interface CalEventReceiveDao {
	void saveAll(List<CalEventReceive> list);
	/**
	 * 查询综穆记录
	 * @param eventId 综穆记录ID
	 */
	List<CalEventReceive> getCalEventReceiveByEventId(Long eventId);
	
	void deleteCalEventReceiveByEventId(Long eventId);
	
	void deleteCalEventReceiveByEventIds(List<Long> eventIds);
}
