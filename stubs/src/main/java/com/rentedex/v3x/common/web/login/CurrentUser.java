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
}
