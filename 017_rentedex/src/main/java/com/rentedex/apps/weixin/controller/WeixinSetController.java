/*
 * Spring MVC controller for an admin console that configures enterprise WeChat, DingTalk and
 * Feishu integration. The index page gets a menu tree, built per request from the current user's
 * flags and serialized to JSON. Every menu link that targets wechatSet.do carries a method value
 * matching one of the handlers below. Most handlers only name a view. Some add "0"/"1" or boolean
 * flags read from WeixinUtil's static settings. Three managers arrive through setters and must be
 * set before portalNavigationSettings, buildApps or orgSynFeishu run.
 */
package com.rentedex.apps.weixin.controller;

import com.rentedex.apps.weixin.manager.WechatAccountManager;
import com.rentedex.apps.weixin.manager.WechatAppManager;
import com.rentedex.apps.weixin.manager.WeixinSetManager;
import com.rentedex.apps.weixin.po.WechatAccount;
import com.rentedex.apps.weixin.util.PortalNavigationUtil;
import com.rentedex.apps.weixin.util.WeixinUtil;
import com.rentedex.apps.weixin.vo.ManageMenuVO;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.controller.BaseController;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.flag.SysFlag;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.annotation.CheckRoleAccess;
import com.rentedex.ctp.util.json.JSONUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.web.servlet.ModelAndView;

/**
 * The annotation names the system, group and account administrator roles as the role types for
 * every handler in this controller.
 */
@CheckRoleAccess(roleTypes={OrgConstants.Role_NAME.SystemAdmin,OrgConstants.Role_NAME.GroupAdmin,OrgConstants.Role_NAME.AccountAdministrator})
public class WeixinSetController extends BaseController {

	// Only buildApps writes to this log, when writing its reply to the response fails.
	private Log log = LogFactory.getLog(WeixinSetController.class);

	// Injected by setter and used only by buildApps; it stays null until the setter is called.
	private WechatAppManager wechatAppManager;
	// Used only by portalNavigationSettings to load the saved navigations.
	private WeixinSetManager weixinSetManager;
	// Used only by orgSynFeishu to load the accounts stored under the type "feishu".
	private WechatAccountManager wechatAccountManager;

	public void setWechatAppManager(WechatAppManager wechatAppManager) {
		this.wechatAppManager = wechatAppManager;
	}

	public void setWeixinSetManager(WeixinSetManager weixinSetManager) {
		this.weixinSetManager = weixinSetManager;
	}

	public void setWechatAccountManager(WechatAccountManager wechatAccountManager) {
		this.wechatAccountManager = wechatAccountManager;
	}

	// The view receives the menus as one JSON string under "menus", not as a list object.
	public ModelAndView index(HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse){
		ModelAndView mav = new ModelAndView("/wechat/wechatIndex");
		mav.addObject("menus", JSONUtil.toJSONString(this.getMenus()));
		return mav;
	}
	
	// Top-level entries are added in a fixed order, so the code order is the on-screen order. For
	// a system admin there are nine entries: overview, base settings (2 children), app integration
	// (3), org sync (3), app management, portal management (3), user management, message settings
	// (1) and monitoring. An A6 administrator gets the same nine, but portal management has 4
	// children and message settings has 2. A user who is neither gets just two entries, portal
	// management and message settings, with one child each.
	private List<ManageMenuVO> getMenus(){
		User user = AppContext.getCurrentUser();
		List<ManageMenuVO> menus = new ArrayList<>();
		boolean isSystemAdmin = user.isSystemAdmin();
		boolean sys_isA6Ver = (Boolean)SysFlag.sys_isA6Ver.getFlag();
		// Administrator rights count here only on an A6 system; on other versions only
		// isSystemAdmin opens the admin menus.
		boolean isA6Admin = sys_isA6Ver && user.isAdministrator();
		
		//A8 系统管理员    ||  A6 集团
		if(isSystemAdmin || isA6Admin){
			//平台总览
			menus.add(new ManageMenuVO("appFirst", ResourceUtil.getString("weixin.system.menu.platformOverview"), "/wechat/wechatSet.do?method=platformOverview", "main"));
			
			//企微基础配置
			ManageMenuVO manageMenuappRegister = new ManageMenuVO("appRegister", ResourceUtil.getString("common.base.set.label"),
					"", "main");
			// Children use an empty id, and their parent has an empty URL, so the parent acts only
			// as a group heading.
			manageMenuappRegister.addItems(new ManageMenuVO("", ResourceUtil.getString("weixin.system.menu.wechatBasicSettings"), "/wechat/wechatSet.do?method=wechatBasicSettings", "main"));
			manageMenuappRegister.addItems(new ManageMenuVO("", ResourceUtil.getString("weixin.system.menu.wechatConnectionSettings"), "/wechat/wechatSet.do?method=wechatConnectionSettings", "main"));
			menus.add(manageMenuappRegister);
			
			//应用集成配置
			ManageMenuVO manageMenuappIntegratedConfig = new ManageMenuVO("integrationFunction", ResourceUtil.getString("weixin.system.menu.appIntegratedConfig"),
					"", "main");
			manageMenuappIntegratedConfig.addItems(new ManageMenuVO("", ResourceUtil.getString("weixin.system.menu.appWechatService"), "/wechat/wechatSet.do?method=appWechatService", "main"));
			manageMenuappIntegratedConfig.addItems(new ManageMenuVO("", ResourceUtil.getString("weixin.system.menu.appWechatEnterprise"), "/wechat/wechatSet.do?method=appWechatEnterprise", "main"));
			manageMenuappIntegratedConfig.addItems(new ManageMenuVO("", ResourceUtil.getString("weixin.system.menu.appDingDing"), "/wechat/wechatSet.do?method=appDingDing", "main"));
			menus.add(manageMenuappIntegratedConfig);
			
			//单位信息同步
			ManageMenuVO manageMenuorgSyn = new ManageMenuVO("masterdata", ResourceUtil.getString("weixin.system.menu.orgSyn"),
					"", "main");
			manageMenuorgSyn.addItems(new ManageMenuVO("", ResourceUtil.getString("weixin.system.menu.orgSynWechatEnterprise"), "/wechat/wechatSet.do?method=orgSynWechatEnterprise", "main"));
			manageMenuorgSyn.addItems(new ManageMenuVO("", ResourceUtil.getString("weixin.system.menu.orgSynDingDing"), "/wechat/wechatSet.do?method=orgSynDingDing", "main"));
			manageMenuorgSyn.addItems(new ManageMenuVO("", ResourceUtil.getString("weixin.system.menu.orgChange"), "/wechat/wechatSet.do?method=orgChange", "main"));
			menus.add(manageMenuorgSyn);
			
			//应用管理
			menus.add(new ManageMenuVO("exchange", ResourceUtil.getString("common.application.manage.label"), "/wechat/wechatSet.do?method=applicationManagement", "main"));
		}
		
		//门户管理
		ManageMenuVO manageMenuintegrationMaintenance = new ManageMenuVO("integrationMaintenance", ResourceUtil.getString("weixin.system.menu.portalManagement"),
				"", "main");
		//A8普通用户
		if (!isSystemAdmin && !isA6Admin) {
			// This link leaves this controller for the portal space page, with
			// spaceCategory=weixin.
			manageMenuintegrationMaintenance.addItems(new ManageMenuVO("", ResourceUtil.getString("weixin.function.portalindex"), "/portal/spaceController.do?method=spaceMain&spaceCategory=weixin", "main"));
		}else{
			manageMenuintegrationMaintenance.addItems(new ManageMenuVO("", ResourceUtil.getString("weixin.system.menu.portalNavigationSettings"), "/wechat/wechatSet.do?method=portalNavigationSettings", "main"));
			manageMenuintegrationMaintenance.addItems(new ManageMenuVO("", ResourceUtil.getString("weixin.system.menu.portalWorkbenchWechatEnterprise"), "/wechat/wechatSet.do?method=portalWorkbenchWechatEnterprise", "main"));
			manageMenuintegrationMaintenance.addItems(new ManageMenuVO("", ResourceUtil.getString("weixin.system.menu.portalWorkbenchDingDing"), "/wechat/wechatSet.do?method=portalWorkbenchDingDing", "main"));
			// An A6 administrator gets the three admin portal items and also the ordinary users'
			// portal index link.
			if(isA6Admin){
				manageMenuintegrationMaintenance.addItems(new ManageMenuVO("", ResourceUtil.getString("weixin.function.portalindex"), "/portal/spaceController.do?method=spaceMain&spaceCategory=weixin", "main"));
			}
		}
		menus.add(manageMenuintegrationMaintenance);
		
		//用户管理
		if(isSystemAdmin || isA6Admin){
			// User management is a single entry with no children, shown only to the two admin
			// cases.
			menus.add(new ManageMenuVO("erpplugin", ResourceUtil.getString("weixin.system.menu.userManagement"), "/wechat/wechatSet.do?method=userManagement", "main"));
		}
		
		//消息设置
		ManageMenuVO manageMenuintegrationPlug = new ManageMenuVO("integrationPlug", ResourceUtil.getString("weixin.system.menu.messageSet"),
				"", "main");
		// A8普通用户
		if (!isSystemAdmin && !isA6Admin) {
			// Non-admins get only the system message settings, served by the message controller
			// with messageType=wechat.
			manageMenuintegrationPlug.addItems(new ManageMenuVO("", ResourceUtil.getString("common.system.message.label")/*系统消息*/, "/message.do?method=showMessageSettingDetail&messageType=wechat", "main"));
		}else{
			manageMenuintegrationPlug.addItems(new ManageMenuVO("", ResourceUtil.getString("weixin.system.menu.messageSetApp")/*应用消息*/, "/wechat/wechatSet.do?method=messageSetApp", "main"));
			if(isA6Admin){
				// Like the portal menu, an A6 administrator sees both the app message item and the
				// system message item.
				manageMenuintegrationPlug.addItems(new ManageMenuVO("", ResourceUtil.getString("common.system.message.label")/*系统消息*/, "/message.do?method=showMessageSettingDetail&messageType=wechat", "main"));
			}
		}
		menus.add(manageMenuintegrationPlug);
		
        //日志管理
		if (isSystemAdmin || isA6Admin) {
			//日志管理
			menus.add(new ManageMenuVO("otherplugin", ResourceUtil.getString("weixin.system.menu.monitoring"), "/m3/monitoringController.do?method=index&fromClientType=wechat", "main"));
		}
		return menus;
	}
	
	//平台总览
	public ModelAndView platformOverview(HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse){
		// A plain view with no model data; several handlers below follow this same pattern.
		ModelAndView mav = new ModelAndView("/wechat/platformOverview");
		return mav;
	}
	//企微基础配置
	public ModelAndView wechatBasicSettings(HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse){
		ModelAndView mav = new ModelAndView("/wechat/wechatBasicSettings");
		// The view receives the enabled state as the string "1" or "0", not as a boolean.
		String isOpen = "0";
		if(WeixinUtil.isEnable()){
			isOpen = "1";
		}
		mav.addObject("isOpen", isOpen);
		// The OA address and the WeChat address are read from WeixinUtil on each request, so the
		// page shows the current settings.
		mav.addObject("oaAddress", WeixinUtil.getOaUrl());
		mav.addObject("wechatAddress", WeixinUtil.getIp());
		return mav;
	}
	//应用集成配置
	public ModelAndView appIntegratedConfig(HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse){
		ModelAndView mav = new ModelAndView("/wechat/appIntegratedConfig");
		return mav;
	}
	//应用集成配置-PC端服务号
	public ModelAndView appWechatService(HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse){
		ModelAndView mav = new ModelAndView("/wechat/appWechatService");
		return mav;
	}
	//应用集成配置-PC端企业号
	public ModelAndView appWechatEnterprise(HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse){
		ModelAndView mav = new ModelAndView("/wechat/appWechatEnterprise");
		
		boolean isOpen = WeixinUtil.isEnable();
		String oaAddress = WeixinUtil.getOaUrl();
		// Both conditions must hold: if the integration is enabled but the OA URL is blank or only
		// spaces, canConfig is "0".
		if(isOpen && Strings.isNotBlank(oaAddress)){
			mav.addObject("canConfig", "1");
		}else{
			mav.addObject("canConfig", "0");
		}
		return mav;
	}
	//应用集成配置-移动端钉钉
	public ModelAndView appDingDing(HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse){
		ModelAndView mav = new ModelAndView("/wechat/appDingDing");
		return mav;
	}
	//单位信息同步-企微		
	public ModelAndView orgSynWechatEnterprise(HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse){
		ModelAndView mav = new ModelAndView("/wechat/orgSynWechatEnterprise");
		return mav;
	}
	//单位信息同步-钉钉
	public ModelAndView orgSynDingDing(HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse){
		ModelAndView mav = new ModelAndView("/wechat/orgSynDingDing");
		return mav;
	}
	//单位信息同步-快照
	public ModelAndView orgChange(HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse){
		ModelAndView mav = new ModelAndView("/wechat/orgChange");
		
		String isSyncOrg = "0";
		//判断当前是哪个第三方
		if(httpServletRequest.getParameter("type") == null){
			if (WeixinUtil.isSyncOrg()) {
				isSyncOrg = "1";
			}
		}
		else{
			String fromType = httpServletRequest.getParameter("type");
			if(Strings.equals("feishu", fromType) && WeixinUtil.isSyncOrgFeishu()){
				isSyncOrg = "1";
			} 
		}
		
		mav.addObject("isSyncOrg", isSyncOrg);
		
		return mav;
	}
	//应用管理
	public ModelAndView applicationManagement(HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse){
		ModelAndView mav = new ModelAndView("/wechat/applicationManagement");
		return mav;
	}
	//导航设置
	public ModelAndView portalNavigationSettings(HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse){
		// Both the saved navigations and every selectable navigation go to the page as JSON
		// strings. The page edits them in the browser, and this handler does not save anything.
		Map<String,List<Map<String, String>>> allNavigations = weixinSetManager.findAllNavigations(false, null);
		ModelAndView mav = new ModelAndView("/wechat/portalNavigationSettings");
		mav.addObject("allChoiceList", JSONUtil.toJSONString(PortalNavigationUtil.getAllPortalNavigation()));
		mav.addObject("allNavigations", JSONUtil.toJSONString(allNavigations));
		// The current user's id and the A6 flag, passed as isV6, go with the navigation data.
		mav.addObject("userId", AppContext.currentUserId());
		mav.addObject("isV6", (Boolean)SysFlag.sys_isA6Ver.getFlag());
		return mav;
	}
	//门户工作台-PC端企业号
	public ModelAndView portalWorkbenchWechatEnterprise(HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse){
		ModelAndView mav = new ModelAndView("/wechat/portalWorkbenchWechatEnterprise");
		// isV6 reads the same sys_isA6Ver flag that getMenus uses to pick menu items.
		mav.addObject("isV6", (Boolean)SysFlag.sys_isA6Ver.getFlag());
		return mav;
	}
	//门户工作台-移动端-钉钉
	public ModelAndView portalWorkbenchDingDing(HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse){
		ModelAndView mav = new ModelAndView("/wechat/portalWorkbenchDingDing");
		mav.addObject("isV6", (Boolean)SysFlag.sys_isA6Ver.getFlag());
		return mav;
	}
	
	//单位信息同步-企微
	public ModelAndView syncLogWechat(HttpServletRequest request, HttpServletResponse response) throws Exception {        
        // The signature declares Exception, but the body only builds a view.
        ModelAndView result = new ModelAndView("/wechat/syncLogWechat");
        return result;
    }
	//单位信息同步-钉钉
	 public ModelAndView syncLogDing(HttpServletRequest request, HttpServletResponse response) throws Exception {        
	        // Same pattern as syncLogWechat, for the DingTalk sync log page.
	        ModelAndView result = new ModelAndView("/wechat/syncLogDing");
	        return result;
	    }
	//用户管理
	public ModelAndView userManagement(HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse){
		ModelAndView mav = new ModelAndView("/wechat/userManagement");
		return mav;
	}
	//消息设置
	public ModelAndView messageSetApp(HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse){
		ModelAndView mav = new ModelAndView("/wechat/messageSetApp");
		// Both flags start at "0" and become "1" only when their WeixinUtil check is true.
		String isSendMsg = "0";
		String oa_link = "0";
		if(WeixinUtil.isOnline()){
			isSendMsg = "1";
		}
		if(WeixinUtil.isLink()){
			oa_link = "1";
		}
		mav.addObject("isSendMsg", isSendMsg);
		// The link flag is published under the key isHavingLinks, not under the local name
		// oa_link.
		mav.addObject("isHavingLinks", oa_link);
		return mav;
	}
	
    /**
     * 重新构造企业号
     */
	public ModelAndView buildApps(HttpServletRequest request, HttpServletResponse response) throws BusinessException{
    	try {
    		// The reply is written only after rebuildApps returns. A BusinessException from the
    		// rebuild propagates to the caller, and nothing is written.
    		wechatAppManager.rebuildApps();
    		response.getWriter().write("success.");
    	} catch (IOException e) {
    		// An IOException from getWriter or write is logged with an empty message and
    		// swallowed, so the caller may get an empty body.
    		log.error("",e);
    	}
    	// Returning null tells Spring MVC that the handler wrote the response itself, so no view
    	// is rendered after the text.
    	return null;
    }
    
    /**
     * 企业号Banner设置
     */
    public ModelAndView wechatBanner(HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse){
		// Static view for the banner settings page.
		ModelAndView mav = new ModelAndView("/wechat/bannerSetting");
		return mav;
	}
    
    /**
     * 选择CorpId
     */
    public ModelAndView corpIdDialog(HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse){
		// Static view for the dialog, opened as a popup rather than from the menu.
		ModelAndView mav = new ModelAndView("/wechat/corpIdDialog");
		return mav;
	}
    
    /**
     * 微信服务协议
     */
    public ModelAndView showAgreement(HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse){
		// Both agreement pages only return their view, with no model data.
		ModelAndView mav = new ModelAndView("/wechat/wechatLicenseAgreement");
		return mav;
	}
    
    /**
     * 风险提示
     */
    public ModelAndView showRiskAgreement(HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse){
		ModelAndView mav = new ModelAndView("/wechat/wechatRiskAgreement");
		return mav;
	}
    
    /**
     * 清除日志
     */
    public ModelAndView showClearLogsDlg(HttpServletRequest request, HttpServletResponse response){
    	ModelAndView mv = new ModelAndView("/wechat/clearLogsDialog");
    	// The raw type parameter is passed through unchecked, so the dialog gets null when it is
    	// absent.
    	mv.addObject("type",request.getParameter("type"));
    	return mv;
    }
    
    /**
     * 企微集成保存设置后弹窗--根据桌面版和浏览器版展示一个
     */
    public ModelAndView showSettingResult(HttpServletRequest request, HttpServletResponse response){
    	// One view serves every client; the choice between desktop and browser display happens in
    	// the view.
    	ModelAndView mv = new ModelAndView("/wechat/wechatBasicSettingsResult");
    	return mv;
    }
    /**
     * 钉钉集成保存设置后弹窗
     */
    public ModelAndView showDingSettingResult(HttpServletRequest request, HttpServletResponse response){
    	ModelAndView mv = new ModelAndView("/wechat/appDingDingResult");
    	String oaUrl = WeixinUtil.getOaUrl();
    	// continueFlag is a real boolean: true when the OA URL has any non-blank text, false when
    	// it is null, empty or whitespace.
    	mv.addObject("continueFlag", Strings.isNotBlank(oaUrl));
    	return mv;
    }
    /**
     * feishu集成保存设置后弹窗
     */
    public ModelAndView showFeiShuSettingResult(HttpServletRequest request, HttpServletResponse response){
    	ModelAndView mv = new ModelAndView("/wechat/appFeiShuResult");
    	String oaUrl = WeixinUtil.getOaUrl();
    	// Same rule as the DingTalk result dialog: the next step is offered only when an OA URL is
    	// set.
    	mv.addObject("continueFlag", Strings.isNotBlank(oaUrl));
    	return mv;
    }

    /**
     * 应用集成配置-飞书
     */
    public ModelAndView appFeiShu(HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse){
    	// Static view for the Feishu integration page, which has no entry in getMenus.
    	ModelAndView mav = new ModelAndView("/wechat/appFeiShu");
		return mav;
    }

    /**
     * 门户工作台-飞书
     */
    public ModelAndView portalWorkbenchFeiShu(HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse){
    	ModelAndView mav = new ModelAndView("/wechat/portalWorkbenchFeiShu");
    	// Carries the same A6 flag as the other workbench pages.
    	mav.addObject("isV6", (Boolean)SysFlag.sys_isA6Ver.getFlag());
		return mav;
    }
    
    /**
     * 单位信息同步-飞书
     */
    public ModelAndView orgSynFeishu(HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse){
		ModelAndView mav = new ModelAndView("/wechat/orgSynFeishu");
		// The keys of the returned map are dropped; only the account values are kept.
		Map<String, WechatAccount>  orgSynFeishuwechatAccountMap =wechatAccountManager.getListWechatAccountsByType("feishu");
		List<WechatAccount> orgSynFeishuwechatAccountList = new ArrayList<>();
		// A null or empty map leaves the list empty, and the view still receives a serialized
		// empty list.
		if(orgSynFeishuwechatAccountMap != null && orgSynFeishuwechatAccountMap.size() > 0) {
			for (Map.Entry<String, WechatAccount> entry : orgSynFeishuwechatAccountMap.entrySet()) {
				// The list follows the map's iteration order, which depends on the map the manager
				// returns.
				orgSynFeishuwechatAccountList.add(entry.getValue());
			}
		}
		mav.addObject("orgSynFeishuwechatAccountList", JSONUtil.toJSONString(orgSynFeishuwechatAccountList));
		return mav;
	}
    
    /**
     * 单位信息同步-飞书
     */
    public ModelAndView syncLogFeishu(HttpServletRequest request, HttpServletResponse response) throws Exception {        
        // The signature declares Exception, but the body only builds the Feishu sync log view.
        ModelAndView result = new ModelAndView("/wechat/syncLogFeishu");
        return result;
    }

}
