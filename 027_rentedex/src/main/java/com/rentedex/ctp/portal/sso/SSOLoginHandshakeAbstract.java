/*
 * Base class for SSO handshakes. It leaves handshake and logoutNotify abstract and gives dogCheck
 * and getToUrl bodies that return null, so a subclass has to implement only the first two.
 */
package com.rentedex.ctp.portal.sso;

import com.rentedex.ctp.common.constants.LoginResult;
import com.rentedex.ctp.login.LoginAuthenticationException;

import javax.servlet.http.HttpServletRequest;

public abstract class SSOLoginHandshakeAbstract implements SSOLoginHandshakeInterface{

    @Override
    public abstract String handshake(String ticket);
    
    
    @Override
    public abstract void logoutNotify(String ticket);

    
    /**
     * Does no check and returns null; callers of a subclass that does not override this must
     * handle a null result.
     */
    public LoginResult dogCheck(String token,String dogSessionId,HttpServletRequest request) throws LoginAuthenticationException{
        return null;
    }
    
    
    /**
     * Returns null unless overridden.
     */
    @Override
    public String getToUrl(HttpServletRequest req, SSOLoginContext context,
            String ticket) {
        return null;
    }

}
