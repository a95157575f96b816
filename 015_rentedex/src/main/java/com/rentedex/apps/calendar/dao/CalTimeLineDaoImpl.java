/*
 * Implements timeline persistence through DBAgent, with entity queries built from the CalTimeLine
 * class name and filtered on the creator's user id.
 */
package com.rentedex.apps.calendar.dao;

import com.rentedex.apps.calendar.po.CalTimeLine;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.DBAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CalTimeLineDaoImpl implements CalTimeLineDao {
	
	@Override
	public void save(CalTimeLine calTimeLine) throws BusinessException {
		DBAgent.save(calTimeLine);
	}

	@Override
	public void deleteByUserID(Long createUserID) throws BusinessException {
		StringBuilder sql = new StringBuilder();
		
		sql.append("delete from ");
		sql.append(CalTimeLine.class.getName());
		sql.append(" timeLine where timeLine.createUserId = ?");
		
		// Runs as one bulk statement with a positional parameter, so every record of that creator
		// is removed without loading any first.
		DBAgent.bulkUpdate(sql.toString(), new Object[] { createUserID });
	}

	@Override
	public List<CalTimeLine> getTimeLineType(Long createUserID) throws BusinessException {
		StringBuilder sql = new StringBuilder();
		
		sql.append("from ");
		sql.append(CalTimeLine.class.getName());
		// The named parameter must match the map key set below, or the query has no bound value.
		sql.append(" timeLine where timeLine.createUserId = :createUserId");
		
		Map<String, Long> map = new HashMap<String, Long>();
		map.put("createUserId", createUserID);
		
		return DBAgent.find(sql.toString(), map);
	}
}
