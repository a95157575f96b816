// Stand-in for the host platform's licence permissions (how the licence's seats are split among the units). It
// grants nothing: the licence's kind of cloud messaging seats is none (0) and no unit is given seats.
package com.rentedex.ctp.permission.manager;

public class LicensePermissionManager {

    /** The kind of the licence's cloud messaging seats: 0, none (2 would be seats split among the units). */
    public String getZXPermissionType() {
        return "0";
    }

    /** The seats of the kind that the licence gives the unit: none. */
    public int queryDistributionCount(int kind, String accountId) {
        return 0;
    }
}
