// Stand-in for the host platform's report helpers.
package com.rentedex.ctp.report.utils;

public final class ReportUtils {

    private ReportUtils() {
    }

    /** The digits after the decimal point of a number written as text (0 for a whole number); -1 where the text is no number. */
    public static int getDecimalDigits(String value) {
        if (value == null || !value.trim().matches("-?\\d+(\\.\\d+)?")) {
            return -1;
        }
        int point = value.trim().indexOf('.');
        return point < 0 ? 0 : value.trim().length() - point - 1;
    }
}
