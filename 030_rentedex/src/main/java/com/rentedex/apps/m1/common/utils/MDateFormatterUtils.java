package com.rentedex.apps.m1.common.utils;

import java.util.Calendar;
import java.util.Date;

/**
 * Dates of the m1 screens as text: the conversions of the m3 clients' MDateFormatterUtils, and the end of the week.
 */
public final class MDateFormatterUtils {

	private MDateFormatterUtils() {
	}

	/** The date in the pattern (yyyy-MM-dd HH:mm:ss where none is given); null for a null date. */
	public static String format(Date date, String pattern) {
		return com.rentedex.apps.m3.common.utils.MDateFormatterUtils.format(date, pattern);
	}

	/** The date that the text gives in the pattern; null for a blank or unreadable text. */
	public static Date strToDate(String text, String pattern) {
		return com.rentedex.apps.m3.common.utils.MDateFormatterUtils.strToDate(text, pattern);
	}

	/** The last day (Sunday) of the current week, which begins on Monday, as yyyy-MM-dd. */
	public static String getWeekEndDate() {
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DAY_OF_MONTH, (8 - calendar.get(Calendar.DAY_OF_WEEK)) % 7);
		return format(calendar.getTime(), "yyyy-MM-dd");
	}
}
