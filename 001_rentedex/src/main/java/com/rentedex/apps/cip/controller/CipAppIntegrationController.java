/*
 * Builds the pages of the integration-platform admin screens by turning one request parameter into
 * a view name. Each handler creates a new ModelAndView per call and keeps no state between
 * requests. Most handlers compare a single parameter (plugin, enumKey, type or menu) against fixed
 * strings. A few also add flags from SysFlag and AppContext, or data from the two injected
 * managers. Only the menubing_iframe branch of preview reads those managers, so their setters must
 * have run before that branch is reached.
 */
package com.rentedex.apps.cip.controller;

import com.rentedex.apps.cip.enums.CipPluginEnum;
import com.rentedex.apps.cip.portal.manager.PortalConfigManager;
import com.rentedex.apps.cip.portal.menubinding.manager.MenuIconCustomManager;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.controller.BaseController;
import com.rentedex.ctp.common.flag.SysFlag;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.annotation.CheckRoleAccess;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;

/**
 * The class carries a CheckRoleAccess annotation naming the group-admin and account-administrator
 * roles, and no handler below adds its own.
 */
@CheckRoleAccess(roleTypes = { OrgConstants.Role_NAME.GroupAdmin, OrgConstants.Role_NAME.AccountAdministrator })
public class CipAppIntegrationController extends BaseController {
	// Read only by the menubing_iframe branch of preview, which uses it to list the third-party PC
	// portals of the current login account.
	private PortalConfigManager portalConfigManager;
    // Read only by the menubing_iframe branch of preview, which uses it for the custom menu icon
    // path.
    private MenuIconCustomManager menuIconCustomManager;
	
	public ModelAndView index(HttpServletRequest request,HttpServletResponse response) throws Exception {
		return new ModelAndView("cip/platform/index");
	}
	
	
	// Chooses the error text by whether a plugin name was given. With a name, the enum found by
	// name is put in the model as pluginEnum and its getName value is filled into the plugin error
	// template. Without a name, a generic tip is used and pluginEnum is absent.
	public ModelAndView error(HttpServletRequest request,HttpServletResponse response) throws Exception {
		ModelAndView mav= new ModelAndView("cip/platform/error");
		String plugin=request.getParameter("plugin");
		// isNotBlank sends a whitespace-only value such as "  " to the generic-tip branch, the
		// same as a missing parameter.
		if(Strings.isNotBlank(plugin)){
			CipPluginEnum e=CipPluginEnum.getEnumByName(plugin);
			mav.addObject("pluginEnum", e);
			mav.addObject("errMsg",ResourceUtil.getString("cip.plugin.message.error", e.getName()));
		}else{
			mav.addObject("errMsg",ResourceUtil.getString("cip.platform.error.tip1"));
		}
		return mav;
	}
	
	
	// Looks the plugin up by key, where error looks it up by name. A blank enumKey leaves
	// pluginEnum out of the model.
	public ModelAndView showExample(HttpServletRequest request,HttpServletResponse response) throws Exception {
		ModelAndView mav= new ModelAndView("cip/platform/example");
		String enumKey=request.getParameter("enumKey");
		if(Strings.isNotBlank(enumKey)){
			CipPluginEnum e=CipPluginEnum.getEnumByKey(enumKey);
			mav.addObject("pluginEnum", e);
		}
		return mav;
	}
	
	
	
	public ModelAndView appintegration(HttpServletRequest request,HttpServletResponse response) throws Exception {
		ModelAndView mav= new ModelAndView("cip/appintegration/appintegrationIndex");
		return mav;
	}
	
	
	
	// Maps the type parameter to one iframe page per integrated product with case-sensitive
	// equals, so "NC" does not match "nc". A missing or unmatched type leaves mav null, and that
	// null is returned. Several keys open pages with other names: orgsync opens sap_iframe,
	// videoconference opens meeting_iframe, dee opens dtchange_iframe and multicall opens
	// call_iframe.
	public ModelAndView integrationPlugin(HttpServletRequest request,HttpServletResponse response) throws Exception {
		String type = request.getParameter("type");
		ModelAndView mav= null;
		if("voucher".equals(type)){
			mav = new ModelAndView("cip/platform/voucher_iframe");
		}else if("nc".equals(type)){
			mav = new ModelAndView("cip/platform/nc_iframe");
		}else if("eas".equals(type)){
			mav = new ModelAndView("cip/platform/eas_iframe");
		}else if("orgsync".equals(type)){
			mav = new ModelAndView("cip/platform/sap_iframe");
		}else if("u8".equals(type)){
			mav = new ModelAndView("cip/platform/u8_iframe");
		}else if("didicar".equals(type)){
			mav = new ModelAndView("cip/platform/didicar_iframe");
		}else if("videoconference".equals(type)){
			mav = new ModelAndView("cip/platform/meeting_iframe");
		}else if("xc".equals(type)){
			// The flag is cast to Boolean and unboxed, so a null flag would throw
			// NullPointerException here.
			boolean sys_isGroupVer = (Boolean) SysFlag.sys_isGroupVer.getFlag();
	        boolean adminVer = AppContext.isAdministrator();
			mav = new ModelAndView("cip/platform/ctrip_iframe");
			// This branch names the group flag isGroupVer, while preview's erpplugin and
			// integrationPlug branches name it sys_isGroupVer, so the pages read different model
			// keys.
			mav.addObject("adminVer", adminVer);
			mav.addObject("isGroupVer", sys_isGroupVer);

		}else if("formtalk".equals(type)){
			mav = new ModelAndView("cip/platform/formtalk_iframe");
		}else if("eip".equals(type)){
			mav = new ModelAndView("cip/platform/eip_iframe");
		}else if("neigou".equals(type)){
			mav = new ModelAndView("cip/platform/neigou_iframe");
		}else if("dee".equals(type)){
			mav = new ModelAndView("cip/platform/dtchange_iframe");
		}else if("multicall".equals(type)){
			mav = new ModelAndView("cip/platform/call_iframe");
		}
		return mav;
	}
	
	
	
	// A type of "1" returns a ModelAndView with no view name, "2" returns the NC check iframe, and
	// any other value returns null.
	public ModelAndView monitor(HttpServletRequest request,HttpServletResponse response) throws Exception {
		String type = request.getParameter("type");
		ModelAndView mav = null;
		if("1".equals(type)){
			mav = new ModelAndView();
		}else if("2".equals(type)){
			mav = new ModelAndView("cip/deployment/nccheck_iframe");
		}
		return mav;
	}
	
	
	
	// Picks the preview page from the menu parameter and returns null when nothing matches, as
	// integrationPlugin does. The branches differ in the model data they add: menu binding adds
	// portals and the icon path, the ERP and plugin branches add group flags, and flowEvent adds a
	// system property.
	public ModelAndView preview(HttpServletRequest request,HttpServletResponse response) throws Exception {
		ModelAndView mav = null;
		String type =request.getParameter("menu");
		if("appFirst".equals(type)){
			mav = new ModelAndView("cip/platform/previewindex");
		}else if("appRegister".equals(type)){//应用注册
			mav = new ModelAndView("cip/platform/sys_iframe");
		}else if("integrationFunction".equals(type)){//外部集成功能引入（映射）
			mav = new ModelAndView("cip/platform/integrate_jk_iframe");
		}else if("masterdata".equals(type)){//主数据同步
			mav = new ModelAndView("cip/platform/integrate_orgsyn_iframe");
		}else if("exchange".equals(type)){//单据交互
			mav = new ModelAndView("cip/platform/integrate_dtchange_iframe");
		}else if("integration".equals(type)){//集成维护（一级菜单）
			mav = new ModelAndView("cip/platform/integrate_menu");
		}else if("integrate_iframe".equals(type)){//集成维护-集成功能引入-按钮绑定
			mav = new ModelAndView("cip/platform/integrate_iframe");
		}else if("menubing_iframe".equals(type)){//集成维护-集成功能引入-菜单绑定
			mav = new ModelAndView("cip/platform/menubing_iframe");
			// Portals are fetched for the current user's login account, so this branch needs a
			// logged-in user and an injected portalConfigManager.
			mav.addObject("allPortals", portalConfigManager.getThirdpartyPortal4PC(AppContext.getCurrentUser().getLoginAccount())); 
			mav.addObject("iconCustomPath", menuIconCustomManager.getMenuIconCustomPath());
		}else if("suite_iframe".equals(type)){//集成维护-集成功能引入-自定义门户（同一个域）
			mav = new ModelAndView("cip/portal/suite/cipSuiteIndex");
		}else if("erpplugin".equals(type)){//erp插件
			boolean sys_isGroupVer = (Boolean) SysFlag.sys_isGroupVer.getFlag();
			mav = new ModelAndView("cip/platform/integrate_erp_iframe");
			mav.addObject("sys_isGroupVer", sys_isGroupVer);
		}else if("integrationPlug".equals(type)){//集成插件
			boolean sys_isGroupVer = (Boolean) SysFlag.sys_isGroupVer.getFlag();
	        boolean adminVer = AppContext.isAdministrator();
			mav = new ModelAndView("cip/platform/integrate_syn_iframe");
			mav.addObject("adminVer", adminVer);
            mav.addObject("sys_isGroupVer", sys_isGroupVer);
		}else if("integrationMaintenance".equals(type)){//集成预维护
			mav = new ModelAndView("cip/platform/integrate_pre_iframe");
		}else if("flowEvent".equals(type)){
			mav = new ModelAndView("cip/business/business_integrate_iframe");
			// The property goes to the page as the raw string from getSystemProperty, with no
			// parsing into a number.
			String exportCount = AppContext.getSystemProperty("cip.cipflowEvent.exportCount");
			mav.addObject("exportCount",exportCount);
		}
		return mav;
	}
	
	
	
	// Setter injection; the field stays null until this is called.
	public void setPortalConfigManager(PortalConfigManager portalConfigManager) {
		this.portalConfigManager = portalConfigManager;
	}

	public void setMenuIconCustomManager(MenuIconCustomManager menuIconCustomManager) {
		this.menuIconCustomManager = menuIconCustomManager;
	}

}
