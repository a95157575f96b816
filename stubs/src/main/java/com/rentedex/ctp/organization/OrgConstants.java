// Stand-in for the host platform's organisation constants.
package com.rentedex.ctp.organization;

public final class OrgConstants {

    /** The group's account id; the host's organisation file (host/org.properties) holds that account. */
    public static final Long GROUPID = 1L;

    /** What a role is bound to. */
    public enum ROLE_BOND {
        ACCOUNT
    }

    /** The administrators' roles. */
    public enum Role_NAME {
        GroupAdmin,
        AccountAdministrator,
        SystemAdmin
    }

    /** The kinds of a member's post. */
    public enum MemberPostType {
    }

    private OrgConstants() {
    }
}
