/*
 * Turns an elapsed time in milliseconds into a localized label using the largest whole unit: days,
 * then hours, otherwise minutes.
 */
package com.rentedex.apps.rss.util;

import com.rentedex.ctp.common.i18n.ResourceUtil;

public class RssUtil {
	private static final int minuteMillis = 1000 * 60;
	private static final int hourMillis = 1000 * 60 * 60;
	private static final int dayMillis = 1000 * 60 * 60 * 24;

	public static String getDistanceTime(long distanceTime) {
		// Each division truncates, so 90,000,000 ms gives day 1 and the label shows one day, not
		// 25 hours.
		long day = distanceTime / dayMillis;
		long hour = distanceTime / hourMillis;
		long minute = distanceTime / minuteMillis;
		if (day > 0) {
			return day + ResourceUtil.getString("rss.date.time.day");
		} else if (hour > 0) {
			return hour + ResourceUtil.getString("rss.date.time.hour");
		} else {
			// less than a minute is shown as one minute
			minute = (minute == 0) ? 1 : minute;
			return minute + ResourceUtil.getString("rss.date.time.minute");
		}
	}
}
