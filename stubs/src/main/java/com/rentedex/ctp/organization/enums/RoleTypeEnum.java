// Stand-in for the host platform's kinds of role.
package com.rentedex.ctp.organization.enums;

public enum RoleTypeEnum {
    reportflag
}
