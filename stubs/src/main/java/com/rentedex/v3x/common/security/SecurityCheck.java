// Stand-in for the host platform's check that a member reached an object of an app through a link the host gave
// them: the host's link records are not here, so every member who is signed in passes.
package com.rentedex.v3x.common.security;

import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public final class SecurityCheck {

    private SecurityCheck() {
    }

    public static boolean isLicit(HttpServletRequest request, HttpServletResponse response, ApplicationCategoryEnum app,
            User user, Long objectId, Object affair, Object extra) {
        return user != null;
    }
}
