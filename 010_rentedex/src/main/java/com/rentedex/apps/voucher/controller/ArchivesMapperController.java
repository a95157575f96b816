/*
 * Controller limited by @CheckRoleAccess to group and account administrators. It renders the
 * archive mapping list view with no model data.
 */
package com.rentedex.apps.voucher.controller;

import com.rentedex.ctp.common.controller.BaseController;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.util.annotation.CheckRoleAccess;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;

/**
 *	存档对照页面
 */
@CheckRoleAccess(roleTypes = { OrgConstants.Role_NAME.GroupAdmin, OrgConstants.Role_NAME.AccountAdministrator }) 
public class ArchivesMapperController extends BaseController {
	
	// Ignores both the request and the response.
	public ModelAndView showArchivesMapperList(HttpServletRequest request, HttpServletResponse response) throws Exception{
		return new ModelAndView("plugin/voucher/archivesMapperList");
	}
	
}
