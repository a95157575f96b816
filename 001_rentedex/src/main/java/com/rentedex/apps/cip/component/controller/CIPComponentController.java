/*
 * Serves the component pages of an admin area that the role check limits to group and account
 * administrators. The export handler builds an unsaved CIPComponent from request parameters. It
 * fills its content with a semicolon-separated summary of the chosen sources, gives it a fresh
 * random guid and hands it to the export view. downLoad rebuilds a component from the request
 * parameters whose names are plain property names and lets CIPComponentManager write the file to
 * the response. The remaining handlers only return view names, and the three managers are injected
 * through setters before any handler uses them.
 */
package com.rentedex.apps.cip.component.controller;

import com.rentedex.apps.cip.base.manager.ProductRegisterManager;
import com.rentedex.apps.cip.base.vo.ProductRegisterVO;
import com.rentedex.apps.cip.component.enums.CompAuthTypeEnum;
import com.rentedex.apps.cip.component.enums.CompTypeEnum;
import com.rentedex.apps.cip.component.manager.CIPComponentManager;
import com.rentedex.apps.cip.component.po.CIPComponent;
import com.rentedex.apps.cip.thirdpartyinterface.manager.InterfaceRegisterManager;
import com.rentedex.apps.cip.thirdpartyinterface.vo.CipInterfaceRegisterVo;
import com.rentedex.ctp.common.controller.BaseController;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.util.annotation.CheckRoleAccess;

import java.util.Map;
import java.util.UUID;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.beanutils.BeanUtils;
import org.springframework.web.servlet.ModelAndView;

/**
 * 组件管理controller
 *
 */
@CheckRoleAccess(roleTypes = {OrgConstants.Role_NAME.GroupAdmin,OrgConstants.Role_NAME.AccountAdministrator})
public class CIPComponentController extends BaseController{

	// Used only in export, to look up each third-party interface registration by id.
	private InterfaceRegisterManager interfaceRegisterManager;
	// Resolves the product name that is shown before each interface name in the export summary.
	private ProductRegisterManager productRegisterManager;
	// Performs the actual file export in downLoad.
	private CIPComponentManager cipComponentManager;

	/**
	 * 组件导出
	 * @param request
	 * @param response
	 * @throws Exception
	 */
	public ModelAndView export(HttpServletRequest request, HttpServletResponse response) throws Exception{
		String type  = request.getParameter("type");
		String ids = request.getParameter("id");
		// The id parameter is a comma-separated list; the whole raw list is kept as the source id,
		// while the split parts drive the third-party lookup.
		String[] idArray = ids.split(",");
		CIPComponent component = new CIPComponent();
		component.setType(Integer.parseInt(type));
		// A component built here is always marked as needing no authorisation (key 1).
		component.setAuthType(CompAuthTypeEnum.noauth.getKey());
		component.setSourceId(ids);
		StringBuilder sb = new StringBuilder();
		// type selects how content is built: 1 looks names up from registrations, 3 and 4 take
		// names straight from the name parameter, and any other value leaves content empty.
		if(CompTypeEnum.thirdpartyinterface.getKey()==Integer.parseInt(type)){
			for (String id : idArray) {
				Long interfaceRegisterId = Long.parseLong(id);
				CipInterfaceRegisterVo cipInterfaceRegisterVo = interfaceRegisterManager.findInterfaceVoById(interfaceRegisterId);
				// Each entry is the product name, a dash, then the interface name; for example ids
				// "7,9" give "P-a; Q-b; " before trimming.
				ProductRegisterVO productRegisterVO =productRegisterManager.getProductRegister(cipInterfaceRegisterVo.getProductId());
				sb.append(productRegisterVO.getProductName()).append("-").append(cipInterfaceRegisterVo.getInterface_name()).append("; ");
			}
		}else if(CompTypeEnum.applink.getKey()==Integer.parseInt(type)){
			String names = request.getParameter("name");
			String[] nameArray = names.split(",");
			for (String name : nameArray) {
				sb.append(name).append("; ");
			}
		}else if(CompTypeEnum.business.getKey()==Integer.parseInt(type)){
			String names = request.getParameter("name");
			String[] nameArray = names.split(",");
			for (String name : nameArray) {
				sb.append(name).append("; ");
			}
		}
		// Removes the trailing "; " left by the last entry, so "a; b; " becomes "a; b"; the length
		// check leaves an empty builder untouched.
		if(sb.length()>2){
			sb.deleteCharAt(sb.length()-1);
			sb.deleteCharAt(sb.length()-1);
		}
		component.setContent(sb.toString());
		// A new random guid is made on every call, so two exports of the same sources differ in
		// guid.
		component.setGuid(UUID.randomUUID().toString());
		ModelAndView mav = new ModelAndView("cip/component/export");
		mav.addObject("component", component);
		return mav;
	}

	/**
	 * 组件导出
	 * @param request
	 * @param response
	 * @throws Exception
	 */
	public ModelAndView downLoad(HttpServletRequest request, HttpServletResponse response) throws Exception{
		CIPComponent component = new CIPComponent();
		// Each parameter name is treated as a CIPComponent property name; the value comes from
		// getParameter, so only the first value of a repeated parameter is used.
		Map<String, String[]> map = request.getParameterMap();
		for(Map.Entry<String, String[]> entry : map.entrySet()){
			// Names that are not simple identifiers, or are "class", are skipped, so nested paths
			// such as a.b and indexed ones such as a[0] are never passed to BeanUtils.
			if(!isSimplePropertyName(entry.getKey())){
				continue;
			}
			// BeanUtils converts the string to the property's type; for example "4" becomes 4 for
			// an Integer property.
			BeanUtils.setProperty(component, entry.getKey(), request.getParameter(entry.getKey()));
		}
		cipComponentManager.exportCIPComponent(response,component);
		// Returns null because the manager has already written the file to the response, so no
		// view is rendered.
		return null;
	}

	/**
	 *v5菜单跳转
	 * @param request
	 * @param response
	 * @throws Exception
	 */
	public ModelAndView manager(HttpServletRequest request, HttpServletResponse response) throws Exception{
		return new ModelAndView("cip/component/manager");
	}

	public ModelAndView xiXinComment(HttpServletRequest request, HttpServletResponse response) throws Exception {
		return new ModelAndView("cip/component/sap_xixin/manager");
	}

	/**
	 * 导入文件页面跳转
	 * @param request
	 * @param response
	 * @return
	 */
	public ModelAndView getAutoCode(HttpServletRequest request, HttpServletResponse response){
		ModelAndView mav = new ModelAndView("cip/component/sap_xixin/importFile");
		return mav;
	}

	/**
	 * 组件授权配置
	 * @param request
	 * @param response
	 * @return
	 */
	public ModelAndView componentAuth(HttpServletRequest request, HttpServletResponse response){
		ModelAndView mav = new ModelAndView("cip/component/auth");
		return mav;
	}

	// Accepts a letter or underscore followed by letters, digits or underscores, and rejects
	// "class" in any letter case; "type" passes, while "a.b" and "Class" fail.
	private static boolean isSimplePropertyName(String name) {
		return name != null && name.matches("[A-Za-z_][A-Za-z0-9_]*") && !"class".equalsIgnoreCase(name);
	}



	////////////////////////////////////set///////////////////////////////////////////

	public void setInterfaceRegisterManager(InterfaceRegisterManager interfaceRegisterManager) {
		this.interfaceRegisterManager = interfaceRegisterManager;
	}

	public void setProductRegisterManager(ProductRegisterManager productRegisterManager) {
		this.productRegisterManager = productRegisterManager;
	}

	public void setCipComponentManager(CIPComponentManager cipComponentManager) {
		this.cipComponentManager = cipComponentManager;
	}
}
