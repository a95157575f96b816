package com.rentedex.apps.calendar.manager;

import com.rentedex.apps.calendar.po.CalEventPeriodicalInfo;
import com.rentedex.ctp.common.exceptions.BusinessException;

/**
 * <p>Title: 协同办公管理软件</p>
 * <p>Description: 日程管理系统</p>
 */
public interface CalEventPeriodicalInfoManager {

    /**
     * 保存或者更新
     * @param period
     * @param isChange 是否周期性变更
     * @return
     * @throws BusinessException
     */
    Long saveOrUpdate(CalEventPeriodicalInfo period, Boolean isChange) throws BusinessException;

    /**
     * 根据日程ID获取周期性信息
     * 
     * @param id
     * @return
     * @throws BusinessException
     */
    CalEventPeriodicalInfo getPeriodicalEventBycalEventID(Long id) throws BusinessException;

    /**
     * 根据日程ID删除信息
     * 
     * @param calEventId
     * @throws BusinessException
     */
    void deleteByEventId(Long calEventId) throws BusinessException;

    /**
     * 更新
     * @param info
     * @throws BusinessException
     */
    void updateCalEventPeriodicalInfo(CalEventPeriodicalInfo info) throws BusinessException;

}
