/*
 * Declares the queries behind attendance reports: paged counts by state and detail rows as generic
 * column maps. It also declares per-member workday checks that return maps keyed by Long ids, and
 * a first logon date lookup. getWorkDayNum takes its member ids and first logon date as untyped
 * Object values.
 */
package com.rentedex.apps.attendance.dao;

import com.rentedex.ctp.util.FlipInfo;

import java.util.Date;
import java.util.List;
import java.util.Map;

public interface AttendanceCollectorDao {

	List<Map<String, Object>> findAttendanceCountByState(FlipInfo flipInfo, Map<String, Object> params);
	List<Map<String, Object>> findRptAttendanceDetail(FlipInfo flipInfo, Map<String, Object> params);
	Map<Long, Integer> getWorkDayNum(Object memberIds, Object firstLogonDate);
	Map<Long, Boolean> isWorkDayInCurrency(List<Long> memberIds, int year, int month);
	Map<Long, Boolean> isWorkDayInSpecial(List<Long> memberIds, String date);
	Map<Long, Boolean> isSetInCurrency(List<Long> memberIds);
	Date getFirstLogonDate();
}
