/*
 * Implements the circulated-member link contract by passing every call straight to a
 * setter-injected CalEventTranDao, with no checks or batching of its own.
 */
package com.rentedex.apps.calendar.manager;

import com.rentedex.apps.calendar.dao.CalEventTranDao;
import com.rentedex.apps.calendar.po.CalEventTran;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.List;

/**
 * 传阅人员关联表-Manager实现层
 */
public class CalEventTranManagerImpl implements CalEventTranManager{
    
    /**
     * Null until setCalEventTranDao runs, and every operation dereferences it.
     */
    private CalEventTranDao calEventTranDao;
    
    public void setCalEventTranDao(CalEventTranDao calEventTranDao){
        
        this.calEventTranDao = calEventTranDao;
    }
    
    public void deleteByEventId(Long eventId) throws BusinessException{
        
        this.calEventTranDao.deleteByEventId(eventId);
    }
    
    /**
     * The list reaches the DAO unchanged, so the DAO decides what an empty or null list does.
     */
    public void deleteByEventId(List<Long> eventIds) throws BusinessException{
        
        this.calEventTranDao.deleteByEventId(eventIds);
    }
    
    public void saveAll(List<CalEventTran> eventTrans) throws BusinessException{
        
        this.calEventTranDao.saveAll(eventTrans);
    }
    
    
}
