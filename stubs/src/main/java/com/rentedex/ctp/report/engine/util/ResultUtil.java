// Stand-in for the host platform's report engine helpers: the values of the cells of statistics, as shown.
package com.rentedex.ctp.report.engine.util;

import com.rentedex.ctp.report.engine.bean.AbstractStatsDesignBean;
import com.rentedex.ctp.report.engine.bean.DisplayField;
import com.rentedex.ctp.report.engine.bean.Field;
import com.rentedex.ctp.report.engine.bean.HeaderField;

public final class ResultUtil {

    private ResultUtil() {
    }

    /** A figure as shown: empty where it has none. */
    public static String formatDataByStatsFields(Object value, DisplayField field, AbstractStatsDesignBean bean) {
        return value == null ? "" : value.toString();
    }

    /** A group's value as shown, and its value: the value itself in both places. */
    public static Object[] formartGroupFiled(HeaderField header, Field field, String comType, Object value) {
        return new Object[] {value == null ? null : value.toString(), value};
    }
}
