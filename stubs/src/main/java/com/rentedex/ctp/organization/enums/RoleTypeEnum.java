// Stand-in for the host platform's kinds of role.
package com.rentedex.ctp.organization.enums;

public enum RoleTypeEnum {
    reportflag,
    /** A role copied from the group's (benchmark) role. */
    relativeflag;

    /** The kind as a role stores it (OrgRole.type). */
    public int getKey() {
        return ordinal();
    }
}
