/*
 * Servlet-based handshake whose getToUrl override always returns null.
 */
package com.rentedex.ctp.portal.sso;

import javax.servlet.http.HttpServletRequest;

public class SSOLoginHandshakeServletImpl extends SSOLoginHandshakeAbstractServlet {

    @Override
    public String getToUrl(HttpServletRequest request, SSOLoginContext context,
            String ticket) {
        return null;
    }
}
