// Stand-in for the host platform's date helpers.
package com.rentedex.ctp.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class Datetimes {

    private Datetimes() {
    }

    /** The day of the date, as yyyy-MM-dd. */
    public static String formatDate(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd").format(date);
    }

    /** The day of the date at 00:00:00.000. */
    public static Date getTodayFirstTime(Date date) {
        return parseDate(formatDate(date));
    }

    /** The date moved by this many seconds. */
    public static Date addSecond(Date date, int seconds) {
        return new Date(date.getTime() + seconds * 1000L);
    }

    /** The date moved by this many minutes. */
    public static Date addMinute(Date date, int minutes) {
        return new Date(date.getTime() + minutes * 60L * 1000);
    }

    /** The date moved by this many hours. */
    public static Date addHour(Date date, int hours) {
        return new Date(date.getTime() + hours * 60L * 60 * 1000);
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

    /** The date and time, yyyy-MM-dd HH:mm:ss, in the locale's digits. */
    public static String format(Date date, Locale locale) {
        return date == null ? "" : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", locale).format(date);
    }

    /** The date and time without seconds, yyyy-MM-dd HH:mm. */
    public static String formatDatetimeWithoutSecond(Date date) {
        return format(date, "yyyy-MM-dd HH:mm");
    }

    /** A date written in the pattern, or in its beginning (a day alone in "yyyy-MM-dd HH:mm:ss": its first second). */
    public static Date parse(String text, String pattern) {
        try {
            return new SimpleDateFormat(pattern).parse(text);
        } catch (ParseException e) {
            if (text.trim().length() < pattern.length()) {
                try {
                    return new SimpleDateFormat(pattern.substring(0, text.trim().length())).parse(text.trim());
                } catch (ParseException notEither) {
                    // not in the beginning of the pattern either
                }
            }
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

    /** The date as yyyy-MM-dd HH:mm:ss. */
    public static String formatDatetime(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
    }

    /** A date written yyyy-MM-dd HH:mm:ss. */
    public static Date parseDatetime(String text) {
        return parse(text);
    }

    /** The date in the pattern, in this machine's time zone. */
    public static String formatNoTimeZone(Date date, String pattern) {
        return format(date, pattern);
    }

    /** A date written in the pattern, in this machine's time zone. */
    public static Date parseNoTimeZone(String text, String pattern) {
        return parse(text, pattern);
    }

    /** The day of the date at 00:00:00.000. */
    public static Date getFirstTime(Date date) {
        return parseDate(formatDate(date));
    }

    /** The day of the date at 23:59:59.999. */
    public static Date getLastTime(Date date) {
        return new Date(getFirstTime(date).getTime() + 24L * 60 * 60 * 1000 - 1);
    }

    /** The date moved by this many days. */
    public static Date addDate(Date date, int days) {
        return add(date, java.util.Calendar.DAY_OF_MONTH, days);
    }

    /** The date moved by this many months. */
    public static Date addMonth(Date date, int months) {
        return add(date, java.util.Calendar.MONTH, months);
    }

    /** The first day of the date's month, at 00:00:00.000. */
    public static Date getFirstDayInMonth(Date date) {
        java.util.Calendar day = java.util.Calendar.getInstance();
        day.setTime(getFirstTime(date));
        day.set(java.util.Calendar.DAY_OF_MONTH, 1);
        return day.getTime();
    }

    private static Date add(Date date, int field, int amount) {
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(field, amount);
        return calendar.getTime();
    }

    /** A date and time written yyyy-MM-dd HH:mm (a day alone: its first minute). */
    public static Date parseDatetimeWithoutSecond(String text) {
        return text.trim().length() > 10 ? parse(text.trim(), "yyyy-MM-dd HH:mm") : parseDate(text.trim());
    }

    /** The first second of the day of the date written yyyy-MM-dd (or longer), as yyyy-MM-dd HH:mm:ss. */
    public static String getFirstTimeStr(String day) {
        return day.trim().substring(0, 10) + " 00:00:00";
    }

    /** The last second of the day of the date written yyyy-MM-dd (or longer), as yyyy-MM-dd HH:mm:ss. */
    public static String getLastTimeStr(String day) {
        return day.trim().substring(0, 10) + " 23:59:59";
    }

    /** The days from the day of the second date to the day of the first (their times of day left aside). */
    public static long minusDay(Date first, Date second) {
        return Math.round((getFirstTime(first).getTime() - getFirstTime(second).getTime()) / 86400000D);
    }

    /** The first day of the date's month, at 00:00:00.000 (the locale is not looked at). */
    public static Date getFirstDayInMonth(Date date, java.util.Locale locale) {
        return getFirstDayInMonth(date);
    }

    /** The first day of the date's quarter (January, April, July, October), at 00:00:00.000. */
    public static Date getFirstDayInSeason(Date date) {
        java.util.Calendar day = java.util.Calendar.getInstance();
        day.setTime(getFirstDayInMonth(date));
        day.set(java.util.Calendar.MONTH, day.get(java.util.Calendar.MONTH) / 3 * 3);
        return day.getTime();
    }

    /** The last day of the date's quarter, at 00:00:00.000. */
    public static Date getLastDayInSeason(Date date) {
        return addDate(addMonth(getFirstDayInSeason(date), 3), -1);
    }

    /** The last day of the date's month, at 00:00:00.000. */
    public static Date getLastDayInMonth(Date date) {
        return addDate(addMonth(getFirstDayInMonth(date), 1), -1);
    }

    /** The day of the date at 00:00:00.000, in this machine's time zone. */
    public static Date getFirstNoTimeZone(Date date) {
        return getFirstTime(date);
    }

    /** The day of the date at 23:59:59.999, in this machine's time zone. */
    public static Date getLastTimeNoTimeZone(Date date) {
        return getLastTime(date);
    }

    /** Today at 00:00:00.000, in this machine's time zone. */
    public static Date getTodayFirstTimeNoTimeZone() {
        return getTodayFirstTime();
    }

    /** The day of the date at 23:59:59.999. */
    public static Date getTodayLastTime(Date date) {
        return getLastTime(date);
    }

    /** The first whole multiple of period minutes after the time (from the hour's start); where next is false, the time
     *  itself when it is such a multiple already. Seconds are dropped. */
    public static Date getNextPeriodMinute(Date date, int period, boolean next) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.setTime(date);
        boolean exact = c.get(java.util.Calendar.MINUTE) % period == 0 && c.get(java.util.Calendar.SECOND) == 0
                && c.get(java.util.Calendar.MILLISECOND) == 0;
        c.set(java.util.Calendar.SECOND, 0);
        c.set(java.util.Calendar.MILLISECOND, 0);
        if (!exact || next) {
            c.add(java.util.Calendar.MINUTE, period - c.get(java.util.Calendar.MINUTE) % period);
        }
        return c.getTime();
    }

    /** The first moment of the year of the date. */
    public static Date getFirstDayInYear(Date date) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.setTime(date);
        c.set(c.get(java.util.Calendar.YEAR), java.util.Calendar.JANUARY, 1, 0, 0, 0);
        c.set(java.util.Calendar.MILLISECOND, 0);
        return c.getTime();
    }
}
