/*
 * Serves the page that lists external interface resources, and only group and account
 * administrators may reach it because of the class-level role check. The index handler only picks
 * the view; it reads nothing from the request and adds no model values.
 */
package com.rentedex.apps.cip.thirdpartyinterface.controller;

import com.rentedex.ctp.common.controller.BaseController;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.util.annotation.CheckRoleAccess;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;

/**
 * 外部接口资源Controller.
 */
@CheckRoleAccess(roleTypes = {
		OrgConstants.Role_NAME.GroupAdmin,OrgConstants.Role_NAME.AccountAdministrator})
public class ExtendedResourceController extends BaseController {
	
	/**
	 * 展现外部接口资源列表.
	 */
	
	public ModelAndView index(HttpServletRequest request, HttpServletResponse response) throws Exception {
		ModelAndView mav = new ModelAndView(
				"cip/thirdpartyinterface/extendedResource/extendedResource");
		return mav;
	}
}
