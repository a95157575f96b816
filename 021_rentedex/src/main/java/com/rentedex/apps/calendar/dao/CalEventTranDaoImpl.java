/*
 * Maintains the link rows between calendar events and the entities they affect, matched on eventId
 * and entityId. Saves and updates go straight to DBAgent. Deletes build query strings from the
 * class name and remove rows for one event, for one event and entity pair, or for a list of
 * events.
 */
package com.rentedex.apps.calendar.dao;

import com.rentedex.apps.calendar.po.CalEventTran;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.DBAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 影响人的日历事件中间表Dao
 * 
 */

public class CalEventTranDaoImpl implements CalEventTranDao {
	
	/**保存日历影响人
	 * 
	 * @param calEventTran
	 * @throws BusinessException
	 */
	public void saveCalEventTran(CalEventTran calEventTran) throws BusinessException{
		DBAgent.save(calEventTran);
	}
	
	/**更新日历影响人
	 * 
	 * @param calEventTran
	 * @throws BusinessException
	 */
	public void updateCalEventTran(CalEventTran calEventTran) throws BusinessException{
		DBAgent.update(calEventTran);
	}
	
	/**根据日历事件得id删除日历影响人的中间表信息
	 * 
	 * @param calEventID
	 * @throws BusinessException
	 */
	public void deleteByEventId(Long calEventID) throws BusinessException{
		StringBuilder sb=new StringBuilder();
		sb.append("delete from ");			
		sb.append(CalEventTran.class.getName());
		sb.append(" where eventId = ?");
		// Removes every affected-entity row of the event, whatever entity it points to.
		DBAgent.bulkUpdate(sb.toString(), calEventID);
	}
	
	/**
	 * 根据eventId和用户id删除关联事件
	 * @param eventId 事件id
	 * @param userId 用户id
	 * @throws BusinessException
	 */
	public void deleteByEventAndUserId(Long eventId,Long userId) throws BusinessException{
		StringBuilder sb=new StringBuilder();
		sb.append("delete from ");			
		sb.append(CalEventTran.class.getName());
		// Both conditions must hold, so only that one entity's link to the event is removed and
		// other entities keep theirs. Arguments bind in order: eventId first, then userId matched
		// against entityId.
		sb.append(" as tran where tran.eventId=? and tran.entityId = ?");
		DBAgent.bulkUpdate(sb.toString(), eventId,userId);
	}
	
	/**
	 * 删除事件
	 * 
	 * @param arrayList
	 * @throws BusinessException
	 */
	public void deleteByEventId(List<Long> arrayList) throws BusinessException{
		// Named-parameter variant for many events; the key "ids" must match ":ids" in the IN
		// clause.
		Map<String,Object> parameter=new HashMap<String, Object>();
		parameter.put("ids", arrayList);		
		StringBuilder sb=new StringBuilder();
		sb.append("delete from ");			
		sb.append(CalEventTran.class.getName());
		sb.append(" where eventId in (:ids)");
		DBAgent.bulkUpdate(sb.toString(), parameter);
	}
	
	/**批量插入
	 * @param eventTrans
	 * @throws BusinessException
	 */
	 public void saveAll(List<CalEventTran> eventTrans) throws BusinessException{
		 // Inserts every row in the list as one batch call.
		 DBAgent.saveAll(eventTrans);
	}
}
