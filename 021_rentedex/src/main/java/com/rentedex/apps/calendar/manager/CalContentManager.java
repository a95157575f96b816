package com.rentedex.apps.calendar.manager;

import com.rentedex.apps.calendar.po.CalContent;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.List;

/**
 * calendar_content 的接口
 * 
 *
 */
public interface CalContentManager {

    /**
     * 保存
     * 
     * @param content
     * @return
     * @throws BusinessException
     */
    Long save(CalContent content) throws BusinessException;

    /**
     * 根据eventID获取唯一一个CalContent
     * 如果没有则返回null
     * 
     * @param eventId
     * @return
     */
    CalContent getCalContentByEventId(Long eventId) throws BusinessException;

    /**
     * 根据ID删除
     * 
     * @param eventId
     * @throws BusinessException
     */
    void deleteByEventId(Long eventId) throws BusinessException;

    /**
     * 批量保存
     * 
     * @param calContents
     * @throws BusinessException
     */
    void saveAllContent(List<CalContent> calContents) throws BusinessException;

    /**
     * 批量删除
     * 
     * @param eventIds
     * @throws BusinessException
     */
    void deleteByEventId(List<Long> eventIds) throws BusinessException;

}
