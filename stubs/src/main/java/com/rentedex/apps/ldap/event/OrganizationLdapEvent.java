// Stand-in for the directory (LDAP/AD) integration's handler of organisation changes: no directory is configured, so
// nothing is passed on.
package com.rentedex.apps.ldap.event;

import com.rentedex.ctp.organization.bo.V3xOrgMember;

public class OrganizationLdapEvent {

    /** Passes the member's new password on to the directory. */
    public void changePassword(V3xOrgMember before, V3xOrgMember after) {
    }
}
