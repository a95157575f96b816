package com.rentedex.apps.calendar.dao;

import com.rentedex.apps.calendar.po.CalContent;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.List;

/**
 * 日历事件内容Dao
 * 
 */
public interface CalContentDao {
	
	/**
	 * 新增日历事件内容
	 * 
	 * @param calContent
	 * @throws BusinessException
	 */
	void saveCalContent(CalContent calContent) throws BusinessException;
	
	/**
	 *更新日历事件内容
	 * 
	 * @param calContent
	 */
	void updateCalContent(CalContent calContent) throws BusinessException;
	
	/**
	 * 根据日历事件的id获取该事件所关联的内容信息
	 * 
	 * @param calEventID
	 * @return
	 * @throws BusinessException
	 */
	List<CalContent> getContentByEventId(Long calEventID) throws BusinessException;
	
	/**
	 * 根据日历事件id删除内容信息
	 * @param calEventID
	 * @throws BusinessException
	 */
	void deleteByEventId(Long calEventID) throws BusinessException;
	
	/**
	 * 批量保存事件内容信息
	 * 
	 * @param contents
	 * @throws BusinessException 
	 */
	void saveAllContent(List<CalContent> contents) throws BusinessException;
	
	void deleteByEventId(List<Long> ids) throws BusinessException; 

}
