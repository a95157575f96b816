/*
 * Sets out what an SSO handshake must provide: resolve a ticket, react to logout for a ticket, run
 * dogCheck on a token and session id, and pick a target URL for a request and context.
 */
package com.rentedex.ctp.portal.sso;

import com.rentedex.ctp.common.constants.LoginResult;
import com.rentedex.ctp.login.LoginAuthenticationException;

import javax.servlet.http.HttpServletRequest;

public interface SSOLoginHandshakeInterface {
    public String handshake(String ticket);
    
    public void logoutNotify(String ticket);
    
    public LoginResult dogCheck(String token,String dogSessionId,HttpServletRequest request) throws LoginAuthenticationException;
    
    public String getToUrl(HttpServletRequest req, SSOLoginContext context, String ticket);
    
}
