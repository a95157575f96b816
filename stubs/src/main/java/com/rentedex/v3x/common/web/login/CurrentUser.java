// Stand-in for the host platform's older access to the signed-in user.
package com.rentedex.v3x.common.web.login;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;

public final class CurrentUser {

    private CurrentUser() {
    }

    public static User get() {
        return AppContext.getCurrentUser();
    }

    /** Makes the user the one the running thread works for. */
    public static void set(User user) {
        AppContext.putThreadContext("SESSION_CONTEXT_USERINFO_KEY", user);
    }
}
