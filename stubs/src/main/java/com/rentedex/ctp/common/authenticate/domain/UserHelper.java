// Stand-in for the host platform's keeping of the signed-in user's roles and resource codes (for the running thread).
package com.rentedex.ctp.common.authenticate.domain;

import com.rentedex.ctp.common.AppContext;

import java.util.Set;

public final class UserHelper {

    private UserHelper() {
    }

    public static void setRolesSet(Set<String> roles) {
        AppContext.putThreadContext("user.roles", roles);
    }

    @SuppressWarnings("unchecked")
    public static Set<String> getRolesSet() {
        return (Set<String>) AppContext.getThreadContext("user.roles");
    }

    /** Keeps the signed-in user's resource codes (as JSON) for the running thread. */
    public static void setResourceJsonStr(String codes) {
        AppContext.putThreadContext("user.resources", codes);
    }
}
