/*
 * Builds java.util.Date boundaries for quarters, half-months and whole months from year and month
 * strings. Each method starts from a Calendar holding the current moment, overwrites only the date
 * and time fields it needs, and returns the result. Fields it never sets, such as milliseconds,
 * keep their current values. Non-numeric year or month strings make Integer.valueOf throw
 * NumberFormatException.
 */
package com.rentedex.apps.ai.util;

import java.util.Calendar;
import java.util.Date;

/**
 * 时间自定义类
 *
 */
public class DatetimeUtil {

	/**
	 * 获取季度结束时间
	 * 
	 * @param year 年
	 * @param quarte 季
	 * @return
	 */
	public static Date getQuarteEndTime(String year, String quarte) {
		// If quarte is not one of "1" to "4", no branch runs, and the result is the last day of
		// the current month at the current time of day.
		Calendar cal = Calendar.getInstance();
		// Quarter 1 maps to month index 2 (March), 2 to 5, 3 to 8 and 4 to 11. The day is fixed at
		// 1 so the maximum read below belongs to that month and cannot spill into the next one.
		if ("1".equals(quarte)) {
			cal.set(Integer.valueOf(year), 2, 1, 23, 59, 59);
		} else if ("2".equals(quarte)) {
			cal.set(Integer.valueOf(year), 5, 1, 23, 59, 59);
		} else if ("3".equals(quarte)) {
			cal.set(Integer.valueOf(year), 8, 1, 23, 59, 59);
		} else if ("4".equals(quarte)) {
			cal.set(Integer.valueOf(year), 11, 1, 23, 59, 59);
		}
		// For quarter 2 the month index is 5 (June), so the day becomes 30 and the result is 30
		// June 23:59:59.
		cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
		return cal.getTime();
	}

	/**
	 * 获取季度开始时间
	 * 
	 * @param year 年
	 * @param quarte 季
	 * @return 开始时间，xxxx年xx月01日 00:00:00
	 */
	public static Date getQuarteBeginTime(String year, String quarte) {
		// Quarters start at month indices 0, 3, 6 and 9. An unmatched quarte returns the current
		// moment unchanged.
		Calendar cal = Calendar.getInstance();
		if ("1".equals(quarte)) {
			cal.set(Integer.valueOf(year), 0, 1, 0, 0, 0);
		} else if ("2".equals(quarte)) {
			cal.set(Integer.valueOf(year), 3, 1, 0, 0, 0);
		} else if ("3".equals(quarte)) {
			cal.set(Integer.valueOf(year), 6, 1, 0, 0, 0);
		} else if ("4".equals(quarte)) {
			cal.set(Integer.valueOf(year), 9, 1, 0, 0, 0);
		}
		return cal.getTime();
	}

	/**
	 * 获取本月16号时间
	 * 
	 * @param yearAfter
	 * @param monthAfter
	 * @return
	 */
	public static Date getLastMidMonthBegin(String yearAfter, String monthAfter) {
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.YEAR, Integer.valueOf(yearAfter));
		// monthAfter is 1-based, so "3" becomes index 2.
		cal.set(Calendar.MONTH, Integer.valueOf(monthAfter) - 1);
		// Calendar resolves its fields only when read, so setting the day after the month cannot
		// overflow, and day 16 exists in every month.
		cal.set(Calendar.DAY_OF_MONTH, 16);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND,0);
		return cal.getTime();
	}
	
	/**
	 * 获取本月15号结束时间
	 * 
	 * @param yearAfter
	 * @param monthAfter
	 * @return
	 */
	public static Date getFirstMidMonthEnd(String yearAfter, String monthAfter) {
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.YEAR, Integer.valueOf(yearAfter));
		cal.set(Calendar.MONTH, Integer.valueOf(monthAfter) - 1);
		// Day 15 at 23:59:59 is the last second before the 16th at 00:00:00 that
		// getLastMidMonthBegin returns for the same month.
		cal.set(Calendar.DAY_OF_MONTH, 15);
		cal.set(Calendar.HOUR_OF_DAY, 23);
		cal.set(Calendar.MINUTE, 59);
		cal.set(Calendar.SECOND,59);
		return cal.getTime();
	}

	/**
	 * 获取当月最早时间
	 * 
	 * @param y 年
	 * @param m 月
	 * @return 1号 00:00:00
	 */
	public static Date getBeginOfMonthTime(String y, String m) {
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.YEAR, Integer.valueOf(y));
		cal.set(Calendar.MONTH, Integer.valueOf(m) - 1);
		cal.set(Calendar.DAY_OF_MONTH, 1);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		return cal.getTime();
	}

	/**
	 * 获取当月最晚时间
	 * 
	 * @param y 年
	 * @param m 月
	 * @return 当月最后一天 23:59:59
	 */
	public static Date getEndOfMonthTime(String y, String m) {
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.YEAR, Integer.valueOf(y));
		cal.set(Calendar.MONTH, Integer.valueOf(m) - 1);
		// 先置为1号，避免当前日期大于目标月天数时月份溢出
		cal.set(Calendar.DAY_OF_MONTH, 1);
		// getActualMaximum resolves the target month, so month "2" gives 29 in a leap year and 28
		// otherwise.
		cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
		cal.set(Calendar.HOUR_OF_DAY, 23);
		cal.set(Calendar.MINUTE, 59);
		cal.set(Calendar.SECOND,59);
		return cal.getTime();
	}

}
