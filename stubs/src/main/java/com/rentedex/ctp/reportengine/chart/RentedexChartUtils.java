// Stand-in for the host platform's chart helpers of the report engine.
package com.rentedex.ctp.reportengine.chart;

public final class RentedexChartUtils {

    private RentedexChartUtils() {
    }

    /** The bytes of a chart image that the page sent as Base64 (an optional "data:...;base64," head is dropped). */
    public static byte[] decodeBase64(String base64) {
        String data = base64.contains(",") ? base64.substring(base64.indexOf(',') + 1) : base64;
        return java.util.Base64.getMimeDecoder().decode(data);
    }
}
