package com.rentedex.apps.calendar.dao;

import com.rentedex.apps.calendar.po.CalReply;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.List;

/**
 * 日历事件回复Dao
 * 
 */
public interface CalReplyDao {
	
	/**
	 * 新增日历事件回复
	 * 
	 * @param calReply
	 * @throws BusinessException
	 */
	public void saveCalReply(CalReply calReply) throws BusinessException;
	
	/**
	 * 更新日历事件回复
	 * 
	 * @param calReply
	 * @throws BusinessException
	 */
	public void updateCalReply(CalReply calReply) throws BusinessException;
	
	/**
	 * 根据日历的id删除与之有关联的日历事件回复消息
	 * 
	 * @param calEventID
	 * @throws BusinessException
	 */
	public void deleteByEventId(Long calEventID) throws BusinessException;
	
	/**
	 * 根据事件id查看与之相关的事件回复信息
	 * 
	 * @param calEventID
	 * @return
	 * @throws BusinessException
	 */
	public List<CalReply> getReplyListByEventId(Long calEventID) throws BusinessException;
	
	/**
	 * 批量保存事件的回复信息
	 * @param calReplies
	 * @throws BusinessException 
	 */
	public void saveAllCalReply(List<CalReply> calReplies) throws BusinessException;
	
	/**
	 * 删除事件下所有回复
	 * 
	 * @param ids
	 * @throws BusinessException
	 */
	public void deleteByEventId(List<Long> ids) throws BusinessException;

}
