/*
 * Service layer for the recurrence settings of calendar events. Every operation is passed on to a
 * CalEventPeriodicalInfoDao that is injected through the setter. saveOrUpdate chooses between
 * insert and update from a flag the caller supplies, then returns the entity's id.
 */
package com.rentedex.apps.calendar.manager;

import com.rentedex.apps.calendar.dao.CalEventPeriodicalInfoDao;
import com.rentedex.apps.calendar.po.CalEventPeriodicalInfo;
import com.rentedex.ctp.common.exceptions.BusinessException;

public class CalEventPeriodicalInfoManagerImpl implements CalEventPeriodicalInfoManager {
	
	private CalEventPeriodicalInfoDao calEventPeriodicalInfoDao;
	
	/**
	 * The isNew flag alone picks the path; an existing id on the entity is not checked. A null
	 * isNew throws NullPointerException when it is unboxed. On the insert path, setIdIfNew runs
	 * before save, and the method returns whatever getId holds after the DAO call.
	 */
	public Long saveOrUpdate(CalEventPeriodicalInfo periodicalInfo,Boolean isNew) throws BusinessException{
		if(isNew){
			periodicalInfo.setIdIfNew();
			calEventPeriodicalInfoDao.save(periodicalInfo);
		}else{
			calEventPeriodicalInfoDao.updateCalEventPeriodicalInfo(periodicalInfo);
		}
		return periodicalInfo.getId();
	}
	
	/**
	 * The DAO must be set before any other method is called; until then every operation throws
	 * NullPointerException.
	 */
	public void setCalEventPeriodicalInfoDao(
			CalEventPeriodicalInfoDao calEventPeriodicalInfoDao) {
		this.calEventPeriodicalInfoDao = calEventPeriodicalInfoDao;
	}

	@Override
	public CalEventPeriodicalInfo getPeriodicalEventBycalEventID(Long id)
			throws BusinessException {
		return calEventPeriodicalInfoDao.getPeriodicalEventBycalEventID(id);
	}

	@Override
	public void deleteByEventId(Long eventId) throws BusinessException {
		calEventPeriodicalInfoDao.deleteCalEventPeriodicalInfoByEventId(eventId);	
	}

	@Override
	public void updateCalEventPeriodicalInfo(CalEventPeriodicalInfo cInfo)
			throws BusinessException {
		calEventPeriodicalInfoDao.updateCalEventPeriodicalInfo(cInfo);
	}

	
}
