/*
 * Serves two admin pages for NC business binding; each handler ignores the request and response
 * and only returns a view name.
 */
package com.rentedex.apps.ncbusiness.controller;

import com.rentedex.ctp.common.controller.BaseController;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.util.annotation.CheckRoleAccess;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;

/**
 * The annotation limits both handlers to the group administrator and account administrator role
 * types.
 */
@CheckRoleAccess(roleTypes = {
        OrgConstants.Role_NAME.GroupAdmin,OrgConstants.Role_NAME.AccountAdministrator
    })
public class NCBusiBindController extends BaseController{

	/**
	 * NC业务集成平台的界面组装
	 * 
	 * */
	public ModelAndView showNCBusiBindframe(HttpServletRequest request,
			HttpServletResponse response) throws Exception{
		return new ModelAndView("plugin/ncbusiness/listbusibind");
	}

	// Returns the bill template selection form view with no model data.
	public ModelAndView showbilltempselectForm(HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		return new ModelAndView("plugin/ncbusiness/billtempselectform");
	}
}
