// Stand-in for the host platform's REST service manager: a token issued (TokenAuthenticator, kind "rest") for a member
// signs that member in for the request; any other token signs nobody in.
package com.rentedex.ctp.services.security;

import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.web.filter.TokenAuthenticator;

import javax.servlet.http.HttpServletRequest;

public class ServiceManager {

    private static final ServiceManager INSTANCE = new ServiceManager();

    public static ServiceManager getInstance() {
        return INSTANCE;
    }

    public void initCurrentUser(HttpServletRequest request, String token) {
        if (token == null) {
            return;
        }
        try {
            TokenAuthenticator.comsume("rest", token, request, null);
        } catch (BusinessException e) {
            // an unknown token: nobody is signed in
        }
    }
}
