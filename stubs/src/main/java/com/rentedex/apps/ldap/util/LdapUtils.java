// Stand-in for the directory (LDAP/AD) integration's sign-in: no directory is configured, so it refuses.
package com.rentedex.apps.ldap.util;

public final class LdapUtils {

    private LdapUtils() {
    }

    /** Whether sign-in through a directory is switched on: no directory is configured, so it is not. */
    public static boolean isLdapEnabled() {
        return false;
    }

    /** Whether the member is bound to a directory account: no directory is configured, so none is. */
    public static boolean isBind(Long memberId) {
        return false;
    }

    /** The directory's attributes of the signed-in user. */
    public static String[] authenticate(String loginName, String password) throws com.rentedex.ctp.login.LoginAuthenticationException {
        throw new com.rentedex.ctp.login.LoginAuthenticationException("no directory is configured to sign in " + loginName);
    }
}
