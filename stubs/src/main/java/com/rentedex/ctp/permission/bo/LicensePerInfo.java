// Stand-in for the host platform's licence of seats (per account): it grants nothing, no mobile client (m1) seat.
package com.rentedex.ctp.permission.bo;

public class LicensePerInfo {

    public static LicensePerInfo getInstance(String orgId) {
        return new LicensePerInfo();
    }

    /** The mobile client's seats: none licensed. */
    public Long getTotalm1num() {
        return 0L;
    }
}
