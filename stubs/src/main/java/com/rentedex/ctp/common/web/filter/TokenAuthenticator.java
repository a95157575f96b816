// Stand-in for the host platform's one-shot sign-in tokens: a token issued for a member signs that member in once.
package com.rentedex.ctp.common.web.filter;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.login.UserUtil;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public final class TokenAuthenticator {

    private static final Map<String, String> TOKENS = new ConcurrentHashMap<String, String>();

    private TokenAuthenticator() {
    }

    /** A token of this kind for the member of this login name. */
    public static String issue(String kind, String loginName) {
        String token = UUID.randomUUID().toString();
        TOKENS.put(kind + ":" + token, loginName);
        return token;
    }

    /** Signs in the member the token was issued for and spends it; an unknown token is a BusinessException. */
    public static void comsume(String kind, String token, HttpServletRequest request, HttpServletResponse response) throws BusinessException {
        String loginName = TOKENS.remove(kind + ":" + token);
        if (loginName == null) {
            throw new BusinessException("invalid token " + token);
        }
        UserUtil.setCurrentUser(UserUtil.build(loginName, "pc", request));
        AppContext.putSessionContext("com.rentedex.current_user", AppContext.getCurrentUser());
    }
}
