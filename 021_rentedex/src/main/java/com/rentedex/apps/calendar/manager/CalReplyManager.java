/*
 * Contract for replies to calendar events: single and batch save, lookup of all replies for one
 * event, and deletion of the replies of several events at once.
 */
package com.rentedex.apps.calendar.manager;

import com.rentedex.apps.calendar.po.CalReply;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.List;

/**
 * 回复-Manager接口层
 */
public interface CalReplyManager {

    /**
     * 新增回复信息
     */
    public void save(CalReply calReply) throws BusinessException;
    
    /**
     * 根据EventID查询回复信息
     * @param eventId
     * @return 回复列表
     */
    public List<CalReply> getReplyListByEventId(Long eventId) throws BusinessException;
    
    /**
     * 批量保存回复
     * @param replys
     * @throws BusinessException
     */
	public void saveAll(List<CalReply> replys) throws BusinessException;
	
	/**
	 * Only a list form of delete is declared here.
	 */
	public void deleteByEventId(List<Long> eventIds) throws BusinessException;
}
