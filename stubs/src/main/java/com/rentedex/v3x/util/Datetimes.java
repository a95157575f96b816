// Stand-in for the host platform's older date helpers: the same as com.rentedex.ctp.util.Datetimes.
package com.rentedex.v3x.util;

import java.util.Date;

public final class Datetimes {

    private Datetimes() {
    }

    public static String formatDate(Date date) {
        return com.rentedex.ctp.util.Datetimes.formatDate(date);
    }

    public static String format(Date date, String pattern) {
        return com.rentedex.ctp.util.Datetimes.format(date, pattern);
    }

    public static Date parse(String text) {
        return com.rentedex.ctp.util.Datetimes.parse(text);
    }

    public static Date parseDate(String text) {
        return com.rentedex.ctp.util.Datetimes.parseDate(text);
    }

    public static Date parse(String text, String pattern) {
        return com.rentedex.ctp.util.Datetimes.parse(text, pattern);
    }

    public static Date getFirstDayInMonth(Date date) {
        return com.rentedex.ctp.util.Datetimes.getFirstDayInMonth(date);
    }

    public static Date getLastDayInMonth(Date date) {
        return com.rentedex.ctp.util.Datetimes.getLastDayInMonth(date);
    }

    public static Date getTodayFirstTime(Date date) {
        return com.rentedex.ctp.util.Datetimes.getTodayFirstTime(date);
    }

    public static Date getTodayLastTime(Date date) {
        return com.rentedex.ctp.util.Datetimes.getTodayLastTime(date);
    }

    public static Date getTodayFirstTime() {
        return com.rentedex.ctp.util.Datetimes.getTodayFirstTime();
    }

    public static Date getTodayLastTime() {
        return com.rentedex.ctp.util.Datetimes.getTodayLastTime();
    }

    /** The first moment of the day written yyyy-MM-dd. */
    public static Date getTodayFirstTime(String date) {
        return com.rentedex.ctp.util.Datetimes.getTodayFirstTime(date);
    }

    /** The last moment of the day written yyyy-MM-dd. */
    public static Date getTodayLastTime(String date) {
        return com.rentedex.ctp.util.Datetimes.getTodayLastTime(date);
    }

    /** Date and time to the minute (yyyy-MM-dd HH:mm). */
    public static String formatDatetimeWithoutSecond(Date date) {
        return format(date, "yyyy-MM-dd HH:mm");
    }
}
