// Stand-in for the host platform's guard against cross-site requests: a session's token is a random value.
package com.rentedex.ctp.common.web.filter;

import java.util.UUID;

import javax.servlet.http.HttpServletRequest;

public final class CTPCsrfGuard {

    private static final CTPCsrfGuard INSTANCE = new CTPCsrfGuard();

    private CTPCsrfGuard() {
    }

    public static CTPCsrfGuard getInstance() {
        return INSTANCE;
    }

    public boolean isEnabled() {
        return true;
    }

    /** Gives the request's session a new token (attribute CSRFTOKEN). */
    public void updateTokens(HttpServletRequest request) {
        request.getSession(true).setAttribute("CSRFTOKEN", UUID.randomUUID().toString());
    }
}
