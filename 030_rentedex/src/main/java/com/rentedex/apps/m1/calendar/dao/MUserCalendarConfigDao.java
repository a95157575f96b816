/*
 * Declares storage for a member's calendar sync setting: read it by member id, insert a new one,
 * or update a stored one.
 */
package com.rentedex.apps.m1.calendar.dao;

import com.rentedex.apps.m1.calendar.bo.MUserCalendarSyncConfig;

public interface MUserCalendarConfigDao {

	public MUserCalendarSyncConfig getConfig(long memberID);

	public void saveUserCalendarSyncConfig(
			MUserCalendarSyncConfig userCalendarSynConfig);

	public void updateUserCalendarSyncConfig(
			MUserCalendarSyncConfig userCalendarSynConfig);

}
