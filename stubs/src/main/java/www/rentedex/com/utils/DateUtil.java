// Stand-in for the maker's utility library's date formatting.
package www.rentedex.com.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class DateUtil {

    private DateUtil() {
    }

    /** The date in this pattern (SimpleDateFormat's). */
    public static String getDate(Date date, String pattern) {
        return new SimpleDateFormat(pattern).format(date);
    }

    /** The date as yyyy-MM-dd. */
    public static String getDate(Date date) {
        return getDate(date, "yyyy-MM-dd");
    }
}
