package com.rentedex.apps.calendar.dao;

import com.rentedex.apps.calendar.po.CalEventPeriodicalInfo;
import com.rentedex.ctp.common.exceptions.BusinessException;

/**
 * 周期性事件的周期性数据的Dao
 * 
 */
public interface CalEventPeriodicalInfoDao {
	
	/**
	 * 更新周期性日历事件的关联信息
	 * @param calEventPeriodicalInfo
	 * @return
	 * @throws BusinessException
	 */
	boolean updateCalEventPeriodicalInfo(CalEventPeriodicalInfo calEventPeriodicalInfo)throws BusinessException;

	/**
	 * 根据周期性日历事件的id获取周期性日历事件的关联信息
	 * @param calEventId
	 * @return
	 * @throws BusinessException
	 */
	
	CalEventPeriodicalInfo getCalEventPeriodicalInfoByCalEventId(Long calEventId) throws BusinessException;
	
	/**
	 * 保存周期性事件的信息
	 * 
	 * @param cepi
	 * @throws BusinessException
	 */
	void save(CalEventPeriodicalInfo cepi) throws BusinessException;
	
	/**
	 * 根据日历事件id获取周期性事件
	 * 
	 * @param calEventID
	 * @return
	 * @throws BusinessException
	 */
	CalEventPeriodicalInfo getPeriodicalEventBycalEventID(Long calEventID) throws BusinessException;
	
	/**
	 * 根据事件ID删除周期性信息
	 * @param id
	 * @throws BusinessException
	 */
	public void deleteCalEventPeriodicalInfoByEventId(Long id) throws BusinessException;

}
