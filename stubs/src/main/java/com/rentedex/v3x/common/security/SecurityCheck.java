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

    /** Whether the current member may open the document of this id: the document library's check decides. */
    public static boolean isDocCanAccess(Long docId) {
        return isLicit(new SecurityCheckParam(ApplicationCategoryEnum.doc, com.rentedex.ctp.common.AppContext.getCurrentUser(), docId));
    }

    /** The check that the param's app registered (a SecurityControl bean) decides; without one, any signed-in member passes. */
    public static boolean isLicit(SecurityCheckParam param) {
        for (SecurityControl control : com.rentedex.ctp.common.AppContext.getBeansOfType(SecurityControl.class).values()) {
            if (control.getApplicationCategory() == param.getApp()) {
                param.setCheckRet(control.check(param));
                return param.isCheckRet();
            }
        }
        param.setCheckRet(param.getUser() != null);
        return param.isCheckRet();
    }
}
