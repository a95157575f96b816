package com.rentedex.apps.calendar.dao;

import com.rentedex.apps.calendar.po.CalEventTran;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.List;

/**
 * 影响人的日历事件中间表Dao
 * 
 */
public interface CalEventTranDao {
	
	/**保存日历影响人
	 * 
	 * @param calEventTran
	 * @throws BusinessException
	 */
	void saveCalEventTran(CalEventTran calEventTran) throws BusinessException;
	
	/**更新日历影响人
	 * 
	 * @param calEventTran
	 * @throws BusinessException
	 */
	void updateCalEventTran(CalEventTran calEventTran) throws BusinessException;
	
	/**根据日历事件得id删除日历影响人的中间表信息
	 * 
	 * @param calEventID
	 * @throws BusinessException
	 */
	void deleteByEventId(Long calEventID) throws BusinessException;
	
	/**
	 * 根据eventId和用户id删除关联事件
	 * @param eventId 事件id
	 * @param userId 用户id
	 * @throws BusinessException
	 */
	void deleteByEventAndUserId(Long eventId,Long userId) throws BusinessException;
	
	/**
	 * 删除事件
	 * 
	 * @param arrayList
	 * @throws BusinessException
	 */
	void deleteByEventId(List<Long> arrayList) throws BusinessException;
	
	/**
	 * 批量插入
	 * @param listTran
	 * @throws BusinessException
	 */
	 void saveAll(List<CalEventTran> listTran) throws BusinessException;

}
