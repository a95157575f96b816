/*
 * Serves two admin pages for registered applications. index copies the registerId and registerName
 * parameters into the integrate_form_iframe page. applicationIframe returns the application frame
 * view with no model data. The class-level CheckRoleAccess annotation names the group-admin and
 * account-administrator roles. The three managers are held in fields with getter and setter pairs
 * for property injection.
 */
package com.rentedex.apps.cip.controller;

import com.rentedex.apps.cip.manager.RegisterManager;
import com.rentedex.apps.cip.messageandpending.manager.MessageOrPendingConfigManager;
import com.rentedex.ctp.common.config.manager.ConfigManager;
import com.rentedex.ctp.common.controller.BaseController;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.util.annotation.CheckRoleAccess;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;

@CheckRoleAccess(roleTypes = { OrgConstants.Role_NAME.GroupAdmin, OrgConstants.Role_NAME.AccountAdministrator })
public class CipApplicationsAccessController extends BaseController {
	private ConfigManager configManager;
	private MessageOrPendingConfigManager messageOrPendingConfigManager;
	private RegisterManager registerManager;

	// Both parameters are copied as raw strings with no parsing or check, so a missing one reaches
	// the page as null.
	public ModelAndView index(HttpServletRequest request,HttpServletResponse response) throws Exception {
		ModelAndView mav = new ModelAndView("cip/platform/integrate_form_iframe");
		String registerId = request.getParameter("registerId");
		String registerName = request.getParameter("registerName");
		mav.addObject("registerId", registerId);
		mav.addObject("registerName", registerName);
		return mav;
	}
	
	public ModelAndView applicationIframe(HttpServletRequest request,HttpServletResponse response) throws Exception {
		return new ModelAndView("cip/platform/application_frame");
	}
	
	// Getter and setter pairs for the injected managers; each field stays null until its setter
	// runs.
	public RegisterManager getRegisterManager() {
		return registerManager;
	}

	public void setRegisterManager(RegisterManager registerManager) {
		this.registerManager = registerManager;
	}
	
	public MessageOrPendingConfigManager getMessageOrPendingConfigManager() {
		return messageOrPendingConfigManager;
	}

	public void setMessageOrPendingConfigManager(MessageOrPendingConfigManager messageOrPendingConfigManager) {
		this.messageOrPendingConfigManager = messageOrPendingConfigManager;
	}

	public ConfigManager getConfigManager() {
		return configManager;
	}

	public void setConfigManager(ConfigManager configManager) {
		this.configManager = configManager;
	}
	
}
