/*
 * Before each login goes ahead, looks up and syncs the NC person for the submitted login name. It
 * always returns OK, so a failed sync never blocks the login.
 */
package com.rentedex.apps.nc.interceptor;

import com.rentedex.apps.ntp.manager.NCOrgManager;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.constants.LoginResult;
import com.rentedex.ctp.login.AbstractLoginInterceptor;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 登录时按需同步NC人员
 */
public class NCUserSycInterceptor extends AbstractLoginInterceptor{
	private static final Log log = LogFactory.getLog(NCUserSycInterceptor.class);
	/**
	 * Read once, when the instance is created. Only "N" in any case turns the sync off; a missing
	 * property leaves it on, because equalsIgnoreCase(null) is false.
	 */
	private String isRequire = AppContext.getSystemProperty("nc.require.syn.switch");
	private NCOrgManager ncOrgManager;
	public void setNcOrgManager(NCOrgManager ncOrgManager) {
		this.ncOrgManager = ncOrgManager;
	}
	private static final String loginName = "login_username";

	@Override
	public LoginResult preHandle(HttpServletRequest request,HttpServletResponse response) {
		if("N".equalsIgnoreCase(isRequire)){
			return LoginResult.OK;
		}
		String username = request.getParameter(loginName);
		// Requests without a login_username parameter skip the sync.
		if(username == null) {
			return LoginResult.OK;
		}
		try {
			ncOrgManager.checkNCPersonByLoginName(username);
		} catch (Exception e) {
			log.error("按需同步异常",e);
		}
		return LoginResult.OK;
	}

}
