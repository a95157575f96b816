/*
 * Login interceptor that passes the submitted login name to NCOrgManager.checkNCPersonByLoginName
 * before login continues, unless the ntp.require.syn.switch property is "N". Any exception from
 * that check becomes an unknown-user result.
 */
package com.rentedex.apps.ntp.interceptor;

import com.rentedex.apps.ntp.manager.NCOrgManager;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.constants.LoginResult;
import com.rentedex.ctp.login.AbstractLoginInterceptor;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class NCUserSycInterceptor extends AbstractLoginInterceptor {
    private static final Log log = LogFactory.getLog(NCUserSycInterceptor.class);

    /**
     * Read once, when the interceptor is created; null or any value other than "N" (in any case)
     * leaves the check on.
     */
    private String isRequire = AppContext.getSystemProperty("ntp.require.syn.switch");
    private NCOrgManager ncOrgManager;

    public void setNcOrgManager(NCOrgManager ncOrgManager) {
        this.ncOrgManager = ncOrgManager;
    }

    @Override
    public LoginResult preHandle(HttpServletRequest request,
                                 HttpServletResponse response) {
        if ("N".equalsIgnoreCase(isRequire)) {
            return LoginResult.OK;
        }
        String username = request.getParameter("login_username");
        // Requests without a login_username parameter pass through unchecked.
        if (username == null) {
            return LoginResult.OK;
        }
        try {
            ncOrgManager.checkNCPersonByLoginName(username);
        } catch (Exception e) {
            log.error("按需同步异常", e);
            return LoginResult.ERROR_UNKNOWN_USER;
        }
        return LoginResult.OK;
    }
}
