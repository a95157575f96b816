/*
 * Controller for suite configuration, limited by @CheckRoleAccess to group and account
 * administrators. One action renders the sign-on app dialog view, and the other writes an icon
 * string straight to the response.
 */
package com.rentedex.apps.cip.portal.suite.controller;

import com.rentedex.apps.cip.portal.suite.manager.SuiteConfigManager;
import com.rentedex.ctp.common.controller.BaseController;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.annotation.CheckRoleAccess;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;

/**
 * 
 * 套件配置Controller
 *
 */
@CheckRoleAccess(roleTypes = {
		 OrgConstants.Role_NAME.GroupAdmin,OrgConstants.Role_NAME.AccountAdministrator })
public class SuiteConfigController extends BaseController { 
	
   protected SuiteConfigManager suiteConfigManagerImpl;
   
	
	public void setSuiteConfigManagerImpl(SuiteConfigManager suiteConfigManagerImpl) {
		this.suiteConfigManagerImpl = suiteConfigManagerImpl;
	}

	/**
	 * 免登应用配置弹窗页面。
	 */
	public ModelAndView singleLoginAppDialog(HttpServletRequest request, HttpServletResponse response)throws Exception {
		ModelAndView mav = new ModelAndView("cip/portal/suite/singleLoginAppDialog");
		// A missing parameter comes back as null and is handed to the view unchanged.
		String suiteApp = request.getParameter("suite_app");
		String suiteIcon = request.getParameter("suite_icon");
		mav.addObject("suite_app", suiteApp);
		mav.addObject("suite_icon", suiteIcon);
		return mav;
	}
	
	public void createicon(HttpServletRequest request, HttpServletResponse response) throws Exception{
		String icon = request.getParameter("icon");
		// Passes the manager's createicon result through Strings.toHTML and writes it into the
		// response body; the method returns no view, so the client receives the raw text.
		response.getWriter().write(Strings.toHTML(suiteConfigManagerImpl.createicon(icon)));
	}
}
