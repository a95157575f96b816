// Stand-in for the host platform's administrator roles that a controller may be restricted to.
package com.rentedex.v3x.common.security.roleauthcheck;

public enum RoleType {
    SystemAdmin, GroupAdmin, Administrator
}
