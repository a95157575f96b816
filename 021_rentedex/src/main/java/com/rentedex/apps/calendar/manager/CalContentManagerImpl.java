/*
 * Stores calendar content by passing each call to a CalContentDao, which must be injected through
 * setCalContentDao before any method runs. save picks insert or update from the entity's isNew
 * flag and returns its id. getCalContentByEventId reduces the DAO's list for an event to one
 * element or null, and the delete and batch-save methods forward their arguments unchanged.
 */
package com.rentedex.apps.calendar.manager;

import com.rentedex.apps.calendar.dao.CalContentDao;
import com.rentedex.apps.calendar.po.CalContent;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.List;

public class CalContentManagerImpl implements CalContentManager {
	
	public void setCalContentDao(CalContentDao calContentDao) {
		this.calContentDao = calContentDao;
	}

	private CalContentDao calContentDao;

	@Override
	public Long save(CalContent content) throws BusinessException {
		    // setIdIfNew runs before saveCalContent, so a new entity reaches the DAO with the id
		    // that is returned at the end.
		    if (content.isNew()) {
		        content.setIdIfNew();
		        calContentDao.saveCalContent(content);
		    } else {
		        calContentDao.updateCalContent(content);
		    }
		    return content.getId();

	}

	private List<CalContent> getContentByEventId(Long eventId)
			throws BusinessException {
		return calContentDao.getContentByEventId(eventId);
	}

	@Override
	public CalContent getCalContentByEventId(Long eventId)
			throws BusinessException {
		List<CalContent> calContents	= getContentByEventId(eventId);
		// Null and empty lists both give null. When one event has several contents, only the first
		// in DAO order is returned.
		if(calContents!=null&&!calContents.isEmpty()){
			return calContents.get(0);
		}
		return null;
	}

	@Override
	public void deleteByEventId(Long eventId) throws BusinessException {
		calContentDao.deleteByEventId(eventId);

	}

	@Override
	public void saveAllContent(List<CalContent> calContents)
			throws BusinessException {
		calContentDao.saveAllContent(calContents);
	}

	/**
	 * Overloads deleteByEventId(Long) for a batch of ids; the argument type decides which form
	 * runs, so a List<Long> comes here.
	 */
	@Override
	public void deleteByEventId(List<Long> eventIds) throws BusinessException {
		calContentDao.deleteByEventId(eventIds);
	}

}
