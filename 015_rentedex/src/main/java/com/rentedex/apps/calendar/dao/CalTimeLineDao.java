/*
 * Persistence contract for per-user timeline records: save one, delete all of a creator's records,
 * or load all of them.
 */
package com.rentedex.apps.calendar.dao;

import com.rentedex.apps.calendar.po.CalTimeLine;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.List;

public interface CalTimeLineDao {
	public void save(CalTimeLine calTimeLine) throws BusinessException;
	public void deleteByUserID(Long createUserID) throws BusinessException;
	public List<CalTimeLine> getTimeLineType(Long createUserID) throws BusinessException;
}
