/*
 * Stores calendar sync settings through DBAgent, using an HQL query on memberID for reads and
 * DBAgent save and update for writes.
 */
package com.rentedex.apps.m1.calendar.dao.impl;

import com.rentedex.apps.m1.calendar.bo.MUserCalendarSyncConfig;
import com.rentedex.apps.m1.calendar.dao.MUserCalendarConfigDao;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.Strings;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MUserCalendarConfigDaoImpl implements MUserCalendarConfigDao {
	public MUserCalendarSyncConfig getConfig(long memberID) {
		String hql = " from MUserCalendarSyncConfig where memberID =:MemberID ";
		Map<String, Object> parameterMap = new HashMap<String, Object>();
		parameterMap.put("MemberID", memberID);
		List<MUserCalendarSyncConfig> list = DBAgent.find(hql, parameterMap);
		MUserCalendarSyncConfig config = null;
		// Returns the first row found, or null when the list is empty; the query has no ordering,
		// so if several rows share a memberID, which one comes back is not fixed here.
		if (Strings.isNotEmpty(list)) {
			config = list.get(0);
		}
		return config;
	}

	public void saveUserCalendarSyncConfig(
			MUserCalendarSyncConfig userCalendarSynConfig) {
		DBAgent.save(userCalendarSynConfig);
	}

	public void updateUserCalendarSyncConfig(
			MUserCalendarSyncConfig userCalendarSynConfig) {
		DBAgent.update(userCalendarSynConfig);
		
	}
}
