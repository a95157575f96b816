// Stand-in for the host report engine's chart helpers.
package com.rentedex.ctp.report.chart;

import java.util.List;

public final class ReportChartUtils {

    private ReportChartUtils() {
    }

    /** Whether the chart has no value to draw: no series, or only empty values. */
    public static boolean checkChartDataEmpty(List<List<String>> dataList) {
        if (dataList != null) {
            for (List<String> series : dataList) {
                if (series != null) {
                    for (String value : series) {
                        if (value != null && value.trim().length() > 0) {
                            return false;
                        }
                    }
                }
            }
        }
        return true;
    }
}
