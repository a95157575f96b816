// Stand-in for the directory (LDAP/AD) integration's binding of directory accounts to members.
package com.rentedex.apps.ldap.manager;

public interface LdapBindingMgr {

    /** The member's login name that the directory account is bound to, or null. */
    String getLoginName(String directoryName);
}
