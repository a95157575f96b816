// Stand-in for the directory (LDAP/AD) integration's helper: no directory is configured, so sign-in is local.
package com.rentedex.apps.ldap.util;

import com.rentedex.apps.ldap.config.LDAPConfig;

public final class LDAPTool {

    private LDAPTool() {
    }

    public static boolean canLocalAuth() {
        return true;
    }

    public static LDAPConfig catchLDAPConfig() {
        return LDAPConfig.getInstance();
    }
}
