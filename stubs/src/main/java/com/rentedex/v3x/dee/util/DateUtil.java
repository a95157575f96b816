// Stand-in for the data exchange engine (DEE) that the host platform embeds: its date helper.
package com.rentedex.v3x.dee.util;

import java.util.Calendar;
import java.util.Date;

public final class DateUtil {

    private DateUtil() {
    }

    /** The date moved by this many days. */
    public static Date offsiteDay(Date date, int days) {
        return offsite(date, Calendar.DAY_OF_MONTH, days);
    }

    /** The date moved by this many months. */
    public static Date offsiteMonth(Date date, int months) {
        return offsite(date, Calendar.MONTH, months);
    }

    /** How many units (in milliseconds) lie from start to end. */
    public static long diff(Date start, Date end, long unit) {
        return (end.getTime() - start.getTime()) / unit;
    }

    private static Date offsite(Date date, int field, int amount) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(field, amount);
        return calendar.getTime();
    }
}
