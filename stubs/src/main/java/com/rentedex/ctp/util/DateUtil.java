// Stand-in for the host platform's date helpers.
package com.rentedex.ctp.util;

import java.sql.Timestamp;
import java.text.ParseException;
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

    /** Now. */
    public static Date newDate() {
        return new Date();
    }

    /** The date written in the pattern. */
    public static Date parse(String text, String pattern) throws ParseException {
        return new SimpleDateFormat(pattern).parse(text);
    }

    /** The time written in the pattern. */
    public static Timestamp parseTimestamp(String text, String pattern) throws ParseException {
        return new Timestamp(parse(text, pattern).getTime());
    }

    /** The time written as yyyy-MM-dd HH:mm:ss. */
    public static Timestamp parseTimestamp(String text) throws ParseException {
        return parseTimestamp(text, "yyyy-MM-dd HH:mm:ss");
    }

    public static Date currentDate() {
        return new Date();
    }

    /** Now, in the pattern. */
    public static String getDate(String pattern) {
        return format(new Date(), pattern);
    }

    /** Today, as yyyy-MM-dd. */
    public static String getDate() {
        return getDate("yyyy-MM-dd");
    }

    /** Now, as yyyy-MM-dd HH:mm:ss. */
    public static String getLocalDateAndTime() {
        return getDate("yyyy-MM-dd HH:mm:ss");
    }

    /** Now, as a timestamp. */
    public static Timestamp currentTimestamp() {
        return new Timestamp(System.currentTimeMillis());
    }

    /** A day written yyyy-MM-dd, at 00:00. */
    public static Date toDate(String day) {
        try {
            return parse(day, "yyyy-MM-dd");
        } catch (ParseException e) {
            throw new IllegalArgumentException("not a day: " + day, e);
        }
    }

    /** The day of the date, as yyyy-MM-dd. */
    public static String format(Date date) {
        return format(date, "yyyy-MM-dd");
    }

    /** The date moved by this many days. */
    public static Date addDay(Date date, int days) {
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(java.util.Calendar.DAY_OF_MONTH, days);
        return calendar.getTime();
    }

    /** The date moved by this many months. */
    public static Date addMonth(Date date, int months) {
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(java.util.Calendar.MONTH, months);
        return calendar.getTime();
    }

    /** The date moved by this many years. */
    public static Date addYear(Date date, int years) {
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(java.util.Calendar.YEAR, years);
        return calendar.getTime();
    }

    /** The days from the day of start to the day of end (their times of day left aside). */
    public static int beforeDays(Date start, Date end) {
        long from = toDate(format(start)).getTime();
        long to = toDate(format(end)).getTime();
        return (int) Math.round((to - from) / 86400000D);
    }

    /** The date in the pattern. */
    public static String getDate(Date date, String pattern) {
        return format(date, pattern);
    }

    /** A date written yyyy-MM-dd HH:mm:ss, yyyy-MM-dd HH:mm, or yyyy-MM-dd. */
    public static Date parse(String text) throws ParseException {
        try {
            return parse(text, "yyyy-MM-dd HH:mm:ss");
        } catch (ParseException noSeconds) {
            try {
                return parse(text, "yyyy-MM-dd HH:mm");
            } catch (ParseException dayOnly) {
                return parse(text, "yyyy-MM-dd");
            }
        }
    }

    /** The day of the week of the date: 1 Monday ... 7 Sunday. */
    public static int getWeek(Date date) {
        int day = field(date, java.util.Calendar.DAY_OF_WEEK);
        return day == java.util.Calendar.SUNDAY ? 7 : day - 1;
    }

    /** Now, as yyyy-MM-dd HH:mm:ss. */
    public static String currentDateDefaultString() {
        return getLocalDateAndTime();
    }

    /** This year. */
    public static int getYear() {
        return getYear(new Date());
    }

    /** This month, from 1. */
    public static int getMonth() {
        return getMonth(new Date());
    }

    /** Today's day of the month. */
    public static int getDay() {
        return getDay(new Date());
    }

    /** The time of a text of the standard 19 characters (yyyy-MM-dd HH:mm:ss). */
    public static Date getByStandard19DateAndTime(String text) throws ParseException {
        return parse(text, "yyyy-MM-dd HH:mm:ss");
    }

    /** The date written in this pattern. */
    public static Date toDate(String text, String pattern) {
        try {
            return parse(text, pattern);
        } catch (ParseException e) {
            throw new IllegalArgumentException("not a date of " + pattern + ": " + text, e);
        }
    }

    /** The hour of the day (0 to 23). */
    public static int getHour(Date date) {
        return field(date, java.util.Calendar.HOUR_OF_DAY);
    }

    /** Now, as yyyy-MM-dd HH:mm:ss. */
    public static String get19DateAndTime() {
        return format(new Date(), "yyyy-MM-dd HH:mm:ss");
    }

    /** The day, as yyyy-MM-dd. */
    public static String getDate(Date date) {
        return format(date, "yyyy-MM-dd");
    }

    /** A date of java.util.Date's own text (EEE MMM dd HH:mm:ss zzz yyyy) or of parse(String) in yyyy-MM-dd HH:mm:ss; other text as it is. */
    public static String formatSys(String text) {
        if (text == null) {
            return null;
        }
        try {
            return formatDateTime(new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy", java.util.Locale.US).parse(text));
        } catch (ParseException notDateText) {
            try {
                return formatDateTime(parse(text));
            } catch (ParseException other) {
                return text;
            }
        }
    }
}
