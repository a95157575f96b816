/*
 * Stores and looks up the recurrence data of periodic calendar events, keyed by calendar event id.
 * Both getters run the same query and return the first matching record or null. The update method
 * reports only whether a record was passed in. The delete method removes every record of an event
 * in one statement.
 */
package com.rentedex.apps.calendar.dao;

import com.rentedex.apps.calendar.po.CalEventPeriodicalInfo;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.DBAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 周期性事件的周期性数据的Dao
 * 
 */
public class CalEventPeriodicalInfoDaoImpl implements
		CalEventPeriodicalInfoDao {

	/**
	 * 更新周期性日历事件的关联信息
	 * @param calEventPeriodicalInfo
	 * @return
	 * @throws BusinessException
	 */
	public boolean updateCalEventPeriodicalInfo(CalEventPeriodicalInfo calEventPeriodicalInfo)
			throws BusinessException {
		// A null record is not handed to DBAgent and gives false; true means the update was
		// issued, not that a row changed.
		if(calEventPeriodicalInfo!=null){
			DBAgent.update(calEventPeriodicalInfo);
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * 根据周期性日历事件的id获取周期性日历事件的关联信息
	 * @param calEventId
	 * @return
	 * @throws BusinessException
	 */
	
	public CalEventPeriodicalInfo getCalEventPeriodicalInfoByCalEventId(Long calEventId) throws BusinessException{
		// Delegates to the lookup below, so both getters give the same result for the same id.
		return getPeriodicalEventBycalEventID(calEventId);
	}
	
	/**
	 * 保存周期性事件的信息
	 * 
	 * @param cepi
	 * @throws BusinessException
	 */
	public void save(CalEventPeriodicalInfo cepi) throws BusinessException{
		DBAgent.save(cepi);
	}
	
	/**
	 * 根据日历事件id获取周期性事件
	 * 
	 * @param calEventID
	 * @return
	 * @throws BusinessException
	 */
	public CalEventPeriodicalInfo getPeriodicalEventBycalEventID(Long calEventID) throws BusinessException{
		Map<String,Object> parameter=new HashMap<String, Object>();
		parameter.put("calEventId", calEventID);
		StringBuilder sb=new StringBuilder();
		sb.append("from ");			
		sb.append(CalEventPeriodicalInfo.class.getName());
		// The alias cinfo lets the where clause name the calEventId property; the map key above
		// must match ":calEventId".
		sb.append(" cinfo where cinfo.calEventId=:calEventId");
		
		List<CalEventPeriodicalInfo> list=DBAgent.find(sb.toString(), parameter);		
		// Covers both a null and an empty result. If several records share the event id, only the
		// first is returned, and which one comes first is not fixed because the query has no order
		// by.
		if( list!=null && list.size()>0 ){
			return list.get(0);	
		}
		return null;
	}
	
	/**
	 * 根据事件ID删除周期性信息
	 * @param calEventID
	 * @throws BusinessException
	 */
	public void deleteCalEventPeriodicalInfoByEventId(Long calEventID) throws BusinessException{
		StringBuilder sb=new StringBuilder();
		sb.append("delete from  ");
		sb.append(CalEventPeriodicalInfo.class.getName());
		sb.append("  cinfo where cinfo.calEventId=?");
		
		// Binds the event id to the positional "?"; every recurrence record of that event is
		// removed.
		DBAgent.bulkUpdate(sb.toString(), calEventID);		
	}
}
