// Stand-in for the host platform's detection of the application server it runs in: the start runs in none.
package com.rentedex.ctp.util;

public final class ServerDetector {

    private ServerDetector() {
    }

    public static boolean isTomcat() {
        return false;
    }
}
