// Stand-in for the host platform's network check: whether an address answers.
package com.rentedex.ctp.util;

import java.net.HttpURLConnection;
import java.net.URL;

public final class InetUtil {

    private InetUtil() {
    }

    /** True when a connection to the address (a URL) opens within two seconds. */
    public static boolean isInternetReachable(String address) {
        try {
            HttpURLConnection con = (HttpURLConnection) new URL(address).openConnection();
            con.setConnectTimeout(2000);
            con.setReadTimeout(2000);
            con.connect();
            con.disconnect();
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
