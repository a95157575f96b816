/*
 * Controller with two handlers, both limited by CheckRoleAccess to the account administrator role,
 * that render the portal list page and the portal edit page. The edit handler loads a saved portal
 * setting by numeric id from M3PortalSetCacheManager, or a default new setting when no id is sent.
 * It then copies that setting's fields and the full navbar app list into the view model, with the
 * navbar and app list turned into JSON. Manager collaborators are looked up lazily from AppContext
 * on first getter call and kept in fields, so handlers go through the getters rather than reading
 * the fields.
 */
package com.rentedex.apps.m3.portal.controller;

import com.rentedex.apps.m3.navbar.manager.M3NavBarManager;
import com.rentedex.apps.m3.navbar.manager.NavbarAppManager;
import com.rentedex.apps.m3.navbar.vo.NewNavbarSelectAppGroupVo;
import com.rentedex.apps.m3.portal.manager.M3PortalSetCacheManager;
import com.rentedex.apps.m3.portal.vo.M3PortalSetVo;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.controller.BaseController;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.annotation.CheckRoleAccess;
import com.rentedex.ctp.util.json.JSONUtil;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;

public class M3PortalController extends BaseController {
	private M3PortalSetCacheManager m3PortalSetCacheManager;
	private M3NavBarManager m3NavBarManager;
	private NavbarAppManager navbarAppManager;

	@CheckRoleAccess(roleTypes = { OrgConstants.Role_NAME.AccountAdministrator })
	public ModelAndView index(HttpServletRequest request, HttpServletResponse response) throws BusinessException {
		// Only names the list view and adds no model data.
		ModelAndView view = new ModelAndView("cip/m3/portal/m3PortalList");
		return view;
	}

	@CheckRoleAccess(roleTypes = { OrgConstants.Role_NAME.AccountAdministrator })
	public ModelAndView setM3Portal(HttpServletRequest request, HttpServletResponse response) throws BusinessException {
		// A blank or absent portalID means create mode. A non-blank value that fails
		// Strings.isDigits is rejected with the edit-error message before it reaches Long.valueOf.
		String portalID = request.getParameter("portalID");
		M3PortalSetVo m3PortalSetVo = null;
		boolean isNew = true;
		if (Strings.isNotBlank(portalID)) {
			if (!Strings.isDigits(portalID)) {
				throw new BusinessException(ResourceUtil.getString("m3.portal.edit.error"));
			}
			m3PortalSetVo = getM3PortalSetCacheManager().getM3PortalSetByID(Long.valueOf(portalID));
			isNew = false;
		} else {
			m3PortalSetVo = getM3PortalSetCacheManager().getNewDefM3PortalSet();
		}

		// Turns either a failed id lookup or a null default into the same edit-error
		// BusinessException, instead of a NullPointerException on the field reads below.
		if (m3PortalSetVo == null) {
			throw new BusinessException(ResourceUtil.getString("m3.portal.edit.error"));
		}

		// Loaded the same way for new and existing portals, since it does not depend on the chosen
		// portal.
		List<NewNavbarSelectAppGroupVo> newNavbarSelectAppGroupVoList = getNavbarAppManager().getAllM3NavBarAppVo();

		ModelAndView view = new ModelAndView("cip/m3/portal/setM3Portal");
		// True only when no portalID was sent, which lets the page tell creating from editing.
		view.addObject("isNew", isNew);
		view.addObject("portalID", m3PortalSetVo.getPortalID());
		view.addObject("name", m3PortalSetVo.getName());
		view.addObject("dis_auths", m3PortalSetVo.getDisAuths());
		view.addObject("value_auths", m3PortalSetVo.getValueAuths());
		// Model keys are the names the view template sees, and they need not match the getters;
		// for example, canUserModif carries getCanModify(). Renaming a key therefore changes what
		// the page receives.
		view.addObject("canUserModif", m3PortalSetVo.getCanModify());
		view.addObject("indexAppKey", m3PortalSetVo.getIndexAppKey());
		view.addObject("portalID", m3PortalSetVo.getPortalID());
		view.addObject("sortNum", m3PortalSetVo.getSortNum());
		view.addObject("canModifyAuths", m3PortalSetVo.getCanModifyAuths());

		// navBar and appList reach the view as JSON text produced by JSONUtil, not as Java
		// objects.
		view.addObject("navBar", JSONUtil.toJSONString(m3PortalSetVo.getNavBar()));
		view.addObject("appList", JSONUtil.toJSONString(newNavbarSelectAppGroupVoList));

		return view;
	}

	/**
	 * Fetched by bean name from AppContext only while the field is null, then cached, so later
	 * calls skip the lookup.
	 */
	public M3PortalSetCacheManager getM3PortalSetCacheManager() {
		if (this.m3PortalSetCacheManager == null) {
			this.m3PortalSetCacheManager = (M3PortalSetCacheManager) AppContext.getBean("m3PortalSetCacheManager");
		}
		return this.m3PortalSetCacheManager;
	}

	public M3NavBarManager getM3NavBarManager() {
		if (this.m3NavBarManager == null) {
			this.m3NavBarManager = (M3NavBarManager) AppContext.getBean("m3NavBarManager");
		}
		return this.m3NavBarManager;
	}

	/**
	 * A value injected here is kept, because the getter looks up the bean only while the field is
	 * still null.
	 */
	public void setM3NavBarManager(M3NavBarManager m3NavBarManager) {
		this.m3NavBarManager = m3NavBarManager;
	}

	/**
	 * Same lazy lookup and cache as the other manager getters, here using the bean name
	 * navbarAppManager.
	 */
	public NavbarAppManager getNavbarAppManager() {
		if (this.navbarAppManager == null) {
			this.navbarAppManager = (NavbarAppManager) AppContext.getBean("navbarAppManager");
		}
		return this.navbarAppManager;
	}
}
