/*
 * Admin pages for configuring third-party portals. Both handlers are limited by CheckRoleAccess to
 * the group administrator and account administrator roles, and each only copies request parameters
 * into its view without calling either injected manager.
 */
package com.rentedex.apps.cip.portal.controller;

import com.rentedex.apps.cip.manager.RegisterManager;
import com.rentedex.apps.cip.portal.manager.PortalConfigManager;
import com.rentedex.ctp.common.controller.BaseController;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.util.annotation.CheckRoleAccess;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;

public class PortalConfigController extends BaseController {
	/**
	 * Both managers are protected, so subclasses can reach them; the handlers shown here never
	 * read them.
	 */
	protected RegisterManager registerManager ;
	protected PortalConfigManager portalConfigManager;
	public void setPortalConfigManager(PortalConfigManager portalConfigManager) {
		this.portalConfigManager = portalConfigManager;
	}
	public void setRegisterManager(RegisterManager registerManager) {
		this.registerManager = registerManager;
	}
	@CheckRoleAccess(roleTypes = {OrgConstants.Role_NAME.GroupAdmin, OrgConstants.Role_NAME.AccountAdministrator})
	public ModelAndView index(HttpServletRequest request, HttpServletResponse response) throws BusinessException {
		ModelAndView mv=new ModelAndView("cip/portal/cipPortalForm");
		// registerId and registerName pass through as raw strings; an absent parameter becomes a
		// null model value.
		String registerId = request.getParameter("registerId");
    	String registerName = request.getParameter("registerName");
		mv.addObject("registerId", registerId);
		mv.addObject("registerName", registerName);
		return mv;
	}
	@CheckRoleAccess(roleTypes = {OrgConstants.Role_NAME.GroupAdmin, OrgConstants.Role_NAME.AccountAdministrator})
	public ModelAndView getAllRegisterPortal(HttpServletRequest request, HttpServletResponse response) throws BusinessException {
		ModelAndView mv=new ModelAndView("cip/portal/cipPortalList");
		// guestType is passed to the list view as is, null when absent.
		String guestType = request.getParameter("guestType");
		mv.addObject("guestType",guestType);
		return mv;
	}
}
