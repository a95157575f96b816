/*
 * Blocks ordinary (non-admin) users from signing in through the regular login page after login
 * completes, but only when the system property "nc.login.OnlyAdminLogin" is "true"; requests
 * carrying the SSO top-frame parameter always pass.
 */
package com.rentedex.apps.ntp.interceptor;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.constants.LoginResult;
import com.rentedex.ctp.login.AbstractLoginInterceptor;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class OnlyAdminLoginInterceptor extends AbstractLoginInterceptor {
    private static final Log log = LogFactory.getLog(OnlyAdminLoginInterceptor.class);

    /**
     * 禁止普通用户从A8登录页面登录
     * */
    public LoginResult afterComplete(HttpServletRequest request, HttpServletResponse response) {

        String isOnlyAdminLogin = AppContext.getSystemProperty("nc.login.OnlyAdminLogin");
        // Case-insensitive match, so "TRUE" also enables it; a missing (null) property leaves the
        // check off.
        if (!"true".equalsIgnoreCase(isOnlyAdminLogin)){
            //开关未开启
            return LoginResult.OK;
        }
        String topFrame = request.getParameter("com.rentedex.sso.topframename");
        // Only presence matters; an empty value still counts as integrated login.
        if (topFrame != null){
            // NC集成登录
            return LoginResult.OK;
        }
        //该用户从A8登录页面登录
        try{
            if (!AppContext.getCurrentUser().isAdmin()){
                return LoginResult.ERROR_ForbiddenAdminLogin;
            }
        }catch(Exception e){
            log.error("禁止普通用户从A8登录页登录出错：", e);
            return LoginResult.ERROR_UNKNOWN_USER;
        }

        return LoginResult.OK;
    }

}
