/*
 * Stores and reads replies to calendar events through DBAgent. Single and batch saves and updates
 * pass entities directly. Reads return one event's replies ordered by replyDate, newest first.
 * Deletes remove every reply of one event, or of each event in a list, in a single statement.
 */
package com.rentedex.apps.calendar.dao;

import com.rentedex.apps.calendar.po.CalReply;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.DBAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 日历事件回复Dao
 * 
 */
public class CalReplyDaoImpl implements CalReplyDao {

	/**
	 * 新增日历事件回复
	 * 
	 * @param calReply
	 * @throws BusinessException
	 */
	public void saveCalReply(CalReply calReply) throws BusinessException{
		DBAgent.save(calReply);
	}
	
	/**
	 * 更新日历事件回复
	 * 
	 * @param calReply
	 * @throws BusinessException
	 */
	public void updateCalReply(CalReply calReply) throws BusinessException{
		DBAgent.update(calReply);
	}
	
	/**
	 * 根据日历的id删除与之有关联的日历事件回复消息
	 * 
	 * @param calEventID
	 * @throws BusinessException
	 */
	public void deleteByEventId(Long calEventID) throws BusinessException{
		StringBuilder sb=new StringBuilder();
		sb.append("delete from ");			
		sb.append(CalReply.class.getName());
		sb.append(" where eventId = ?");
		// Binds the event id to the positional "?", removing all of that event's replies at once.
		DBAgent.bulkUpdate(sb.toString(), calEventID);
	}
	
	/**
	 * 根据事件id查看与之相关的事件回复信息
	 * 
	 * @param calEventID
	 * @return
	 * @throws BusinessException
	 */
	public List<CalReply> getReplyListByEventId(Long calEventID) throws BusinessException{
		Map<String,Object> parameter=new HashMap<String, Object>();
		// The key must match the ":eventId" placeholder in the query below.
		parameter.put("eventId", calEventID);
		StringBuilder sb=new StringBuilder();
		sb.append("from ");			
		sb.append(CalReply.class.getName());
		// With descending order, a reply dated 10:05 comes before one dated 09:30; replies with
		// equal replyDate come back in no fixed order.
		sb.append("  c where c.eventId = :eventId order by c.replyDate desc");
		return DBAgent.find(sb.toString(), parameter);
	}
	
	/**
	 * 批量保存事件的回复信息
	 * @param calRepliesCuReplies
	 * @throws BusinessException 
	 */
	public void saveAllCalReply(List<CalReply> calRepliesCuReplies) throws BusinessException{
		// Saves the whole list in one DBAgent call rather than one call per reply.
		DBAgent.saveAll(calRepliesCuReplies);
	}

	/**
	 * List overload: deletes the replies of several events at once through an IN clause whose
	 * placeholder ":ids" matches the map key.
	 */
	public void deleteByEventId(List<Long> ids) throws BusinessException {
		Map<String,Object> parameter=new HashMap<String, Object>();
		parameter.put("ids", ids);
		
		StringBuilder sb=new StringBuilder();
		sb.append("delete from  ");			
		sb.append(CalReply.class.getName());
		sb.append("  where eventId in (:ids)");
				
		DBAgent.bulkUpdate(sb.toString(), parameter);		
	}
}
