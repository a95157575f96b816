// Stand-in for the host platform's sign-in helpers.
package com.rentedex.ctp.common.authenticate.domain;

import com.rentedex.ctp.common.constants.Constants;

public final class LoginUtil {

    private LoginUtil() {
    }

    /** The sign-in slot of a client: a computer (pc, or none given) or a mobile client. */
    public static Constants.login_sign getLoginSign(String userAgentFrom) {
        return userAgentFrom == null || userAgentFrom.isEmpty() || "pc".equalsIgnoreCase(userAgentFrom)
                ? Constants.login_sign.pc : Constants.login_sign.mobile;
    }
}
