// Stand-in for the host platform's organisation constants.
package com.rentedex.ctp.organization;

public final class OrgConstants {

    /** The group's account id; the host's organisation file (host/org.properties) holds that account. */
    public static final Long GROUPID = 1L;

    private OrgConstants() {
    }
}
