// Stand-in for the host platform's date helpers.
package com.rentedex.ctp.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class Datetimes {

    private Datetimes() {
    }

    /** The day of the date, as yyyy-MM-dd. */
    public static String formatDate(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd").format(date);
    }

    /** A day written yyyy-MM-dd. */
    public static Date parseDate(String text) {
        return parse(text.length() > 10 ? text.substring(0, 10) : text);
    }

    /** A date written yyyy-MM-dd HH:mm:ss, or yyyy-MM-dd. */
    public static Date parse(String text) {
        try {
            return new SimpleDateFormat(text.length() > 10 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd").parse(text);
        } catch (ParseException e) {
            throw new IllegalArgumentException("not a date: " + text, e);
        }
    }

    /** Today at 00:00:00.000. */
    public static Date getTodayFirstTime() {
        java.util.Calendar day = java.util.Calendar.getInstance();
        day.set(java.util.Calendar.HOUR_OF_DAY, 0);
        day.set(java.util.Calendar.MINUTE, 0);
        day.set(java.util.Calendar.SECOND, 0);
        day.set(java.util.Calendar.MILLISECOND, 0);
        return day.getTime();
    }

    /** Today at 23:59:59.999. */
    public static Date getTodayLastTime() {
        return new Date(getTodayFirstTime().getTime() + 24L * 60 * 60 * 1000 - 1);
    }

    /** The date in the pattern, "" for no date. */
    public static String format(Date date, String pattern) {
        return date == null ? "" : new SimpleDateFormat(pattern).format(date);
    }

    /** The date and time without seconds, yyyy-MM-dd HH:mm. */
    public static String formatDatetimeWithoutSecond(Date date) {
        return format(date, "yyyy-MM-dd HH:mm");
    }

    /** A date written in the pattern. */
    public static Date parse(String text, String pattern) {
        try {
            return new SimpleDateFormat(pattern).parse(text);
        } catch (ParseException e) {
            throw new IllegalArgumentException("not a date in " + pattern + ": " + text, e);
        }
    }

    /** The day written yyyy-MM-dd (or longer) at 00:00:00.000. */
    public static Date getTodayFirstTime(String day) {
        return parseDate(day);
    }

    /** The day written yyyy-MM-dd (or longer) at 23:59:59.999. */
    public static Date getTodayLastTime(String day) {
        return new Date(parseDate(day).getTime() + 24L * 60 * 60 * 1000 - 1);
    }

    /** The Monday of the date's week, at 00:00:00.000. */
    public static Date getFirstDayInWeek(Date date) {
        java.util.Calendar day = java.util.Calendar.getInstance();
        day.setTime(parseDate(formatDate(date)));
        int fromMonday = (day.get(java.util.Calendar.DAY_OF_WEEK) + 5) % 7;
        day.add(java.util.Calendar.DAY_OF_MONTH, -fromMonday);
        return day.getTime();
    }

    /** The Sunday of the date's week, at 23:59:59.999. */
    public static Date getLastDayInWeek(Date date) {
        return new Date(getFirstDayInWeek(date).getTime() + 7L * 24 * 60 * 60 * 1000 - 1);
    }
}
