package com.rentedex.apps.m3.common.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期与字符串的转换，未给格式时用 yyyy-MM-dd HH:mm:ss
 */
public final class MDateFormatterUtils {

	private static final String DEFAULT_PATTERN = "yyyy-MM-dd HH:mm:ss";

	private MDateFormatterUtils() {
	}

	/** The date in the pattern; null for a null date. */
	public static String format(Date date, String pattern) {
		if (date == null) {
			return null;
		}
		return new SimpleDateFormat(pattern == null ? DEFAULT_PATTERN : pattern).format(date);
	}

	/** The date that the text gives in the pattern; null for a blank or unreadable text. */
	public static Date strToDate(String text, String pattern) {
		if (text == null || text.trim().isEmpty()) {
			return null;
		}
		try {
			return new SimpleDateFormat(pattern == null ? DEFAULT_PATTERN : pattern).parse(text.trim());
		} catch (ParseException e) {
			return null;
		}
	}
}
