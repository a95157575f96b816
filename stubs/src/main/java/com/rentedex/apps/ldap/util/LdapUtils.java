// Stand-in for the directory (LDAP/AD) integration's sign-in: no directory is configured, so it refuses.
package com.rentedex.apps.ldap.util;

public final class LdapUtils {

    private LdapUtils() {
    }

    /** Whether sign-in through a directory is switched on: no directory is configured, so it is not. */
    public static boolean isLdapEnabled() {
        return false;
    }

    public static boolean authenticate(String loginName, String password) throws Exception {
        throw new Exception("no directory is configured to sign in " + loginName);
    }
}
