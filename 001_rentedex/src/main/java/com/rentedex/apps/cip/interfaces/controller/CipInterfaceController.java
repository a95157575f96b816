/*
 * Serves the third-party interface index page and returns the interfaceIndex view without reading
 * the request. The CheckRoleAccess annotation restricts it to the group administrator and account
 * administrator roles.
 */
package com.rentedex.apps.cip.interfaces.controller;

import com.rentedex.ctp.common.controller.BaseController;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.util.annotation.CheckRoleAccess;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;

@CheckRoleAccess(roleTypes={OrgConstants.Role_NAME.GroupAdmin,OrgConstants.Role_NAME.AccountAdministrator})
public class CipInterfaceController extends BaseController {

	public CipInterfaceController() {
		super();
	}

	public ModelAndView index(HttpServletRequest request, HttpServletResponse response) throws Exception {					
		ModelAndView mav = new ModelAndView("cip/thirdpartyinterface/interfaceIndex");				
		return mav;
	}
}
