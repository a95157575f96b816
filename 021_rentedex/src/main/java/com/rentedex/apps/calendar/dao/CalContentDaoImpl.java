/*
 * Stores and queries the content rows of calendar events through DBAgent, keyed by event id. Saves
 * and updates hand entities straight to DBAgent. Lookups and deletes build query strings from the
 * entity class name and bind the event id either to a positional placeholder or to a named
 * parameter.
 */
package com.rentedex.apps.calendar.dao;

import com.rentedex.apps.calendar.po.CalContent;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.DBAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 日历事件内容Dao
 * 
 */
public class CalContentDaoImpl implements CalContentDao {

	/**
	 * 新增日历事件内容
	 * 
	 * @param calContent
	 * @throws BusinessException
	 */
	public void saveCalContent(CalContent calContent) throws BusinessException {
		DBAgent.save(calContent);
	}
	
	/**
	 *更新日历事件内容
	 * 
	 * @param calContent
	 */
	public void updateCalContent(CalContent calContent) throws BusinessException{
		DBAgent.update(calContent);
	}
	
	/**
	 * 根据日历事件的id获取该事件所关联的内容信息
	 * 
	 * @param calEventID
	 * @return
	 * @throws BusinessException
	 */
	public List<CalContent> getContentByEventId(Long calEventID) throws BusinessException{
		// The map key must match the ":eventId" placeholder in the query below.
		Map<String,Object> map=new HashMap<String, Object>();
		map.put("eventId",calEventID);
		StringBuilder sb=new StringBuilder();
		sb.append("from ");			
		sb.append(CalContent.class.getName());
		sb.append(" as content");
		sb.append(" where content.eventId = :eventId");
		// Returns every content row whose eventId equals the given id, in no stated order, since
		// the query has no order by.
		return DBAgent.find(sb.toString(),map);		
	}
	
	/**
	 * 根据日历事件id删除内容信息
	 * @param calEventID
	 * @throws BusinessException
	 */
	public void deleteByEventId(Long calEventID) throws BusinessException{
		StringBuilder sb=new StringBuilder();
		sb.append("delete from ");			
		sb.append(CalContent.class.getName());
		sb.append("  where eventId = ?");
		// Removes all content rows of that event in one statement, binding the id to the single
		// "?" placeholder.
		DBAgent.bulkUpdate(sb.toString(), calEventID);
	}
	
	/**
	 * 批量保存事件内容信息
	 * 
	 * @param contents
	 * @throws BusinessException 
	 */
	public void saveAllContent(List<CalContent> contents) throws BusinessException{
		DBAgent.saveAll(contents);
	}

	/**
	 * List overload: removes the content of several events at once through an IN clause.
	 */
	public void deleteByEventId(List<Long> calEventIDs) throws BusinessException {
		Map<String,Object> parameter=new HashMap<String, Object>();
		// The key "ids" must match ":ids" in the query; each event id in the list selects its
		// rows.
		parameter.put("ids", calEventIDs);
				
		StringBuilder sb=new StringBuilder();
		sb.append("delete from ");			
		sb.append(CalContent.class.getName());
		sb.append("  where eventId in (:ids)");
				
		DBAgent.bulkUpdate(sb.toString(), parameter);
	}
}
