/*
 * Drives the admin pages that bind local users to users of a registered third-party application.
 * index collects the binding setup for one registration. It loads the user config and the app
 * code, asks CIPUtil for a custom user provider by that code, and resolves the configured mapping
 * interface's name. listMapper and autoMapper take the same registerId, and autoMapper runs
 * thirdpartyUserMapperManager.synUsersMapper. bindingMySelf lists only the registrations that
 * CIPUtil.isPonint2Point accepts.
 */
package com.rentedex.apps.cip.controller;

import com.rentedex.apps.cip.api.binding.ThirdpatyUserProvider;
import com.rentedex.apps.cip.binding.manager.CIPUserConfigManager;
import com.rentedex.apps.cip.binding.manager.ThirdpartyUserMapperManager;
import com.rentedex.apps.cip.binding.po.CIPUserBindingConfig;
import com.rentedex.apps.cip.enums.CIPGlobalEnum;
import com.rentedex.apps.cip.manager.RegisterManager;
import com.rentedex.apps.cip.thirdpartyinterface.manager.InterfaceRegisterManager;
import com.rentedex.apps.cip.thirdpartyinterface.vo.CipInterfaceRegisterVo;
import com.rentedex.apps.cip.util.CIPUtil;
import com.rentedex.apps.cip.vo.RegisterInfo;
import com.rentedex.ctp.common.controller.BaseController;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.util.annotation.CheckRoleAccess;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.web.servlet.ModelAndView;

public class UserBindingController extends BaseController{
	private static final Log		LOGGER								= LogFactory.getLog(UserBindingController.class);
	private RegisterManager registerManager;
	private ThirdpartyUserMapperManager thirdpartyUserMapperManager;
	private InterfaceRegisterManager interfaceRegisterManager;
	private CIPUserConfigManager cipUserConfigManager;
	
	@CheckRoleAccess(roleTypes = { OrgConstants.Role_NAME.GroupAdmin, OrgConstants.Role_NAME.AccountAdministrator })
	public ModelAndView index(HttpServletRequest request,HttpServletResponse response) throws Exception {
		ModelAndView mav = new ModelAndView("cip/binding/bindingIndex");
		String registerId = request.getParameter("registerId");
		String registerName = request.getParameter("registerName");
		mav.addObject("autoMapperType", CIPGlobalEnum.AutoBindMapperType.account.name());//默认使用账号自动映射
		
		// registerId must be a numeric string: Long.valueOf throws NumberFormatException on null
		// or non-numeric input. The config found here may be null, which the interface check below
		// allows for.
		CIPUserBindingConfig configItem = cipUserConfigManager.findUserConfig(Long.valueOf(registerId));
		// The result of getRegisterById is dereferenced directly, so the id must name an existing
		// registration.
		long registerCode = registerManager.getRegisterById(Long.valueOf(registerId)).getAppCode();
		//自定义用户认证
		ThirdpatyUserProvider provider = CIPUtil.getThirdpatyUserProvider(String.valueOf(registerCode));
		// With a provider, the page gets its implementation class name as the default interface
		// path. Without one it gets false and an empty path, so both keys are always present.
		if(null!=provider){//已有用户映射接口
			mav.addObject("interfaceFlag", true);
			mav.addObject("defInterFacePath", provider.getClass().getName());
		}else{
			mav.addObject("interfaceFlag", false);
			mav.addObject("defInterFacePath", "");
		}
		//调用用户映射接口
		if(null != configItem && configItem.getInterfaceId() != null 
				&& configItem.getInterfaceId() != 0L && configItem.getInterfaceId() != -1L ){
			// Reached only when the config's interface id is non-null and is neither 0 nor -1;
			// those two values are treated like null. For example, id 0 skips the block and the
			// page gets no interfaceName or interfaceId.
			try {
				CipInterfaceRegisterVo interfaceBean = 
						interfaceRegisterManager.getCipInterfaceRegisterByCipConfigId(configItem.getInterfaceId());
				if(null != interfaceBean){
					mav.addObject("interfaceName", interfaceBean.getInterface_name());
					mav.addObject("interfaceId", configItem.getInterfaceId());
				}
			} catch (Exception e) {
				// A failed lookup does not fail the page. It is logged, and interfaceName is set
				// to the localized error text instead.
				LOGGER.error("用戶綁定配置调用接口出错," + e.getMessage(), e);
				mav.addObject("interfaceName", ResourceUtil.getString("cip.interface.error"));
			}
			// Added after the try, so interfaceId reaches the page even when the lookup threw or
			// returned null.
			mav.addObject("interfaceId", configItem.getInterfaceId());
		}
		
		mav.addObject("registerId", registerId);
		mav.addObject("registerName", registerName);
		return mav;
	}
	
	@CheckRoleAccess(roleTypes = { OrgConstants.Role_NAME.GroupAdmin, OrgConstants.Role_NAME.AccountAdministrator })
	public ModelAndView listMapper(HttpServletRequest request,HttpServletResponse response) throws Exception {
		ModelAndView mav = new ModelAndView("cip/binding/bindingList");
		String registerId = request.getParameter("registerId");
		mav.addObject("registerId", registerId);
		return mav;
	}
	
	@CheckRoleAccess(roleTypes = { OrgConstants.Role_NAME.GroupAdmin, OrgConstants.Role_NAME.AccountAdministrator })
	public ModelAndView autoMapper(HttpServletRequest request,HttpServletResponse response) throws Exception {
		String registerId = request.getParameter("registerId");
		String mapperType = request.getParameter("autoMapperType");
		// Both parameters go to synUsersMapper as unparsed strings. The handler then returns null,
		// so it builds no view, and its only effect is the sync call.
		thirdpartyUserMapperManager.synUsersMapper(registerId, mapperType);
		return null;
	}
	
	/**
	 * Carries no CheckRoleAccess annotation, unlike the other three handlers. Keeps only the
	 * registrations whose app code, as a string, passes CIPUtil.isPonint2Point. If none pass,
	 * registerList is an empty list rather than null.
	 */
	public ModelAndView bindingMySelf(HttpServletRequest request,HttpServletResponse response) throws Exception {
		ModelAndView mav = new ModelAndView("cip/binding/bindingMyselfIndex");
		List<RegisterInfo> registerInfoList = registerManager.findAllRegister();
		List<RegisterInfo> isNeedShowList = new ArrayList<RegisterInfo>();
		for(RegisterInfo registerInfo : registerInfoList){
			if(CIPUtil.isPonint2Point(String.valueOf(registerInfo.getAppCode()))){
				isNeedShowList.add(registerInfo);
			}
		}
		
		mav.addObject("registerList", isNeedShowList);
		return mav;
	}

	/**
	 * Setter injection; index and bindingMySelf both read registerManager.
	 */
	public void setRegisterManager(RegisterManager registerManager) {
		this.registerManager = registerManager;
	}

	public void setThirdpartyUserMapperManager(
			ThirdpartyUserMapperManager thirdpartyUserMapperManager) {
		this.thirdpartyUserMapperManager = thirdpartyUserMapperManager;
	}

	public void setInterfaceRegisterManager(
			InterfaceRegisterManager interfaceRegisterManager) {
		this.interfaceRegisterManager = interfaceRegisterManager;
	}

	public void setCipUserConfigManager(CIPUserConfigManager cipUserConfigManager) {
		this.cipUserConfigManager = cipUserConfigManager;
	}
}
