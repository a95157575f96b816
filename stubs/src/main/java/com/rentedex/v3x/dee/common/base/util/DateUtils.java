// Stand-in for the data exchange engine's date helpers.
package com.rentedex.v3x.dee.common.base.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public final class DateUtils {

    private DateUtils() {
    }

    /** The text (yyyy-MM-dd HH:mm:ss) as a time; null where it is no such time. */
    public static Date StringToDate(String text) {
        return parseDate(text, "yyyy-MM-dd HH:mm:ss");
    }

    /** The text in the pattern as a time; null where it is no such time. */
    public static Date parseDate(String text, String pattern) {
        try {
            return new SimpleDateFormat(pattern).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    /** The time in the pattern. */
    public static String DateToString(Date date, String pattern) {
        return new SimpleDateFormat(pattern).format(date);
    }

    /** The day, as yyyy-MM-dd. */
    public static String DateToString(Date date) {
        return DateToString(date, "yyyy-MM-dd");
    }

    /** The first day of this month. */
    public static Date getMonthStartDate() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_MONTH, 1);
        return c.getTime();
    }

    /** The last day of this month. */
    public static Date getMonthEndDate() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
        return c.getTime();
    }

    /** Tomorrow, as yyyy-MM-dd. */
    public static String getDayAfterToday() {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, 1);
        return DateToString(c.getTime());
    }
}
