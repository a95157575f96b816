// Stand-in for the host platform's chart helpers of the report screens (the same as the report engine's).
package com.rentedex.ctp.report.chart;

public final class RentedexChartUtils {

    private RentedexChartUtils() {
    }

    /** The bytes of a chart image that the page sent as Base64. */
    public static byte[] decodeBase64(String base64) {
        return com.rentedex.ctp.reportengine.chart.RentedexChartUtils.decodeBase64(base64);
    }
}
