/*
 * Contract for the rows that link a calendar event to its circulated members: bulk insert, and
 * removal by one event id or by a list of event ids.
 */
package com.rentedex.apps.calendar.manager;

import com.rentedex.apps.calendar.po.CalEventTran;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.List;

/**
 * 传阅人员关联表-Manager接口层
 */
public interface CalEventTranManager {

    /**
     * 删除传阅人员关联信息
     * @param eventId
     */
    public void deleteByEventId(Long eventId) throws BusinessException;
    
    /**
     * 新增传阅人员关联信息
     * @param eventTrans
     */
    public void saveAll(List<CalEventTran> eventTrans) throws BusinessException;
    
    public void deleteByEventId(List<Long> fromRecordId) throws BusinessException;
}
