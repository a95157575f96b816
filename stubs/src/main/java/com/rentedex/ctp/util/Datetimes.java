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
}
