/*
 * Gives the whole days between two dates, first minus second, with a null date counted as now.
 */
package com.rentedex.v3x.meeting.util;

import java.util.Date;

public class DateUtil {
	public static long getTwoDay(Date Date1, Date Date2) {
		Date DateStart = Date1;
		Date DateEnd = Date2;
		if (DateStart == null) {
			DateStart = new Date();
		}
		if (DateEnd == null) {
			DateEnd = new Date();
		}
		long start = DateStart.getTime();
		long end = DateEnd.getTime();
		// Integer division drops part days toward zero: 36 hours gives 1 and minus 36 hours gives
		// -1.
		long day = (start - end) / (24 * 60 * 60 * 1000);
		return day;
	}

}
