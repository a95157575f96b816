// Stand-in for the host platform's date helpers.
package com.rentedex.ctp.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class DateUtil {

    private DateUtil() {
    }

    public static String currentDateString(String pattern) {
        return format(new Date(), pattern);
    }

    public static String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern).format(date);
    }

    /** The date as yyyy-MM-dd HH:mm. */
    public static String formatDateTime(Date date) {
        return format(date, "yyyy-MM-dd HH:mm");
    }

    public static int getYear(Date date) {
        return field(date, java.util.Calendar.YEAR);
    }

    /** The month, from 1. */
    public static int getMonth(Date date) {
        return field(date, java.util.Calendar.MONTH) + 1;
    }

    /** The day of the month. */
    public static int getDay(Date date) {
        return field(date, java.util.Calendar.DAY_OF_MONTH);
    }

    private static int field(Date date, int field) {
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        calendar.setTime(date);
        return calendar.get(field);
    }

    /** The date written in the pattern. */
    public static Date parse(String text, String pattern) throws java.text.ParseException {
        return new SimpleDateFormat(pattern).parse(text);
    }
}
