// Stand-in for the directory (LDAP/AD) integration's settings: none is configured here, so members sign in locally.
package com.rentedex.apps.ldap.config;

public final class LDAPConfig {

    private static final LDAPConfig INSTANCE = new LDAPConfig();

    private LDAPConfig() {
    }

    public static LDAPConfig getInstance() {
        return INSTANCE;
    }

    /** The kind of directory (none). */
    public String getType() {
        return "";
    }

    /** Whether the directory is reached over SSL (none is configured). */
    public boolean getIsEnableSSL() {
        return false;
    }

    /** Whether members that the directory does not know may sign in with the application's passwords. */
    public boolean getLdapCanOauserLogon() {
        return true;
    }
}
