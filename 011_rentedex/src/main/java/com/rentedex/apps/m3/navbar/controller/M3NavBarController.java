/*
 * Spring MVC controller with three jobs. It renders the navigation-bar list, index and settings
 * pages. It takes the form posts that save, delete, re-show and re-sort entries. It also handles
 * the group-level admin permission setting. Page handlers put all model data into one map and pass
 * it to the view as a single JSON string. Action handlers reply with a small JSON body of code and
 * message, written straight to the response, and return null so no view is rendered. Saving and
 * deleting an entry both save the bar's display attributes from the same request afterwards.
 */
package com.rentedex.apps.m3.navbar.controller;

import com.rentedex.apps.m3.navbar.manager.M3NavBarManager;
import com.rentedex.apps.m3.navbar.po.M3NavBarAttrPo;
import com.rentedex.apps.m3.navbar.vo.M3NavBarAppVo;
import com.rentedex.apps.m3.navbar.vo.M3NavBarEnum;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.controller.BaseController;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.util.IOUtility;
import com.rentedex.ctp.util.annotation.CheckRoleAccess;
import com.rentedex.ctp.util.json.JSONUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.web.servlet.ModelAndView;

public class M3NavBarController extends BaseController {
	private static final Log log = LogFactory.getLog(M3NavBarController.class);
	/**
	 * Every handler calls this manager, and it is set only through setM3NavBarManager, so it must
	 * be injected before any request arrives.
	 */
	private M3NavBarManager m3NavBarManager;

	@CheckRoleAccess(roleTypes = { OrgConstants.Role_NAME.AccountAdministrator })
	public ModelAndView index(HttpServletRequest request,HttpServletResponse response) throws Exception {
		// Returns a fixed view with no model data; the page loads its content on its own.
		ModelAndView view = new ModelAndView("cip/m3/portal/m3PortalList");
		return view;
	}
	
	@CheckRoleAccess(roleTypes = { OrgConstants.Role_NAME.AccountAdministrator })
	public ModelAndView index1(HttpServletRequest request, HttpServletResponse response) throws Exception {
		
		// The current user is used twice: to load the attribute record and to set the groupAdmin
		// flag the page reads.
		User user = AppContext.getCurrentUser();
		
		M3NavBarAttrPo navbarAttr = m3NavBarManager.getNavBarAttr(user);
		
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("sortNumAttr", navbarAttr.getSortNum());
		params.put("accountId", navbarAttr.getAccountId());
		params.put("titleColor", navbarAttr.getTitleColor());
		params.put("titleSelectedColor", navbarAttr.getTitleSelectedColor());
		params.put("titleFontName", navbarAttr.getTitleFontName());
		params.put("titleFontSize", navbarAttr.getTitleFontSize());
		params.put("bgColor", navbarAttr.getBgColor());
		params.put("bgImg", navbarAttr.getBgImg());
		params.put("attrId", navbarAttr.getId());
		
		boolean isGroupAdmin = user.isGroupAdmin();
		params.put("groupAdmin", isGroupAdmin);

		ModelAndView mv = new ModelAndView("cip/m3/navbar/navbarIndex");
		Map<String, Object> indexParams = new HashMap<String, Object>();
		// The whole params map becomes one JSON string under "indexParams", so the page gets a
		// single value to parse instead of separate model entries.
		indexParams.put("indexParams", JSONUtil.toJSONString(params));
		mv.addAllObjects(indexParams);
		return mv;
	}

	@CheckRoleAccess(roleTypes = { OrgConstants.Role_NAME.AccountAdministrator })
	public ModelAndView goSettingPage(HttpServletRequest request, HttpServletResponse response) {
		
		// Boolean.valueOf returns true only for "true" in any letter case, so a missing or other
		// value falls into creation mode.
		boolean isEdit = Boolean.valueOf(request.getParameter("isEdit"));
		Map<String, Object> params = new HashMap<String, Object>();

		if (isEdit) {//新建的时候应该是获取不到的参数，修改的时候才能拿到这个参数
			params.put("name", request.getParameter("name"));
			params.put("appId", request.getParameter("appId"));
			params.put("chTitle", request.getParameter("chTitle"));
			params.put("enTitle", request.getParameter("enTitle"));
			params.put("normalImage", request.getParameter("normalImage"));
			params.put("selectedImage", request.getParameter("selectedImage"));
			params.put("appType", request.getParameter("appType"));
			params.put("customLevel", request.getParameter("customLevel"));
			params.put("id", request.getParameter("id"));
			params.put("sortNum", request.getParameter("sortNum"));
			params.put("isEdit", isEdit);
			// The page reads this value as "appViewName", but it is taken from the request
			// parameter "linkAddressName".
			params.put("appViewName", request.getParameter("linkAddressName"));
			
			// These two optional values are put in only when the parameter is sent, so an absent
			// parameter leaves no key in the map.
			String bizMenuId = request.getParameter("bizMenuId");
			if(bizMenuId != null){
				params.put("bizMenuId", bizMenuId);
			}
			
			String appUniqueId = request.getParameter("appUniqueId");
			if(appUniqueId != null){
				params.put("appUniqueId", appUniqueId);
			}
		} else {
			//如果没有,默认定制级别为弱定制
			params.put("customLevel", M3NavBarEnum.CustomLevelEnum.WEAK.getKey());
		}

		// The bar's display attributes are copied in both modes, so the settings page can send
		// them back on save, where saveOrUpdateAttr reads them.
		String attr_sortNum = request.getParameter("sortNumAttr");
		params.put("visible", request.getParameter("visible"));
		params.put("accountId", request.getParameter("accountId"));
		params.put("sortNumAttr", attr_sortNum);
		params.put("titleColor", request.getParameter("titleColor"));
		params.put("titleSelectedColor", request.getParameter("titleSelectedColor"));
		params.put("titleFontName", request.getParameter("titleFontName"));
		params.put("titleFontSize", request.getParameter("titleFontSize"));
		params.put("bgColor", request.getParameter("bgColor"));
		params.put("bgImg", request.getParameter("bgImg"));
		params.put("attrId", request.getParameter("attrId"));

		// If loading the app list fails, the error is logged and the page still renders, with no
		// "appList" key.
		try {
			LinkedList<Map<String, List<M3NavBarAppVo>>> appList = m3NavBarManager.getAppList(isEdit,request.getParameter("appId"));
			params.put("appList", appList);
		} catch (Exception e) {
			log.error("获取所有应用错误", e);
		}

		ModelAndView mov = new ModelAndView("cip/m3/navbar/navbarSetting");
		Map<String, Object> settingParams = new HashMap<String, Object>();
		settingParams.put("settingParams", JSONUtil.toJSONString(params));
		mov.addAllObjects(settingParams);
		return mov;
	}

	@CheckRoleAccess(roleTypes = { OrgConstants.Role_NAME.AccountAdministrator })
	public ModelAndView saveOrUpdateNavBar(HttpServletRequest request, HttpServletResponse response) throws Exception {
		User user = AppContext.getCurrentUser();
		// Starts as success; only a caught BusinessException or a missing edited entry changes the
		// code to 500.
		int code = 200;
		String message = ResourceUtil.getString("m3.navbar.server.message.saveSuccess");

		try {
			String name = request.getParameter("name");
			String appId = request.getParameter("appId");
			String chTitle = request.getParameter("chTitle");
			String enTitle = request.getParameter("enTitle");
			String normalImage = request.getParameter("normalImage");
			String selectedImage = request.getParameter("selectedImage");
			String visible = request.getParameter("visible");
			String appType = request.getParameter("appType");
			String customLevel = request.getParameter("customLevel");
			String id = request.getParameter("id");//对于修改来说至关重要
			String linkAddressName = request.getParameter("linkAddressName");
			
			//添加与业务上的一些关联
			String bizMenuId = request.getParameter("bizMenuId");//菜单关联的id ，不是应用ID
			String appUniqueId = request.getParameter("appUniqueId");
			String thirdRegisterId = request.getParameter("thirdRegisterId");
			
			
			// Same parsing as in goSettingPage: only "true", in any letter case, means an edit.
			boolean isEdit = Boolean.valueOf(request.getParameter("isEdit"));

			// 集团管理员为 -1，单位管理员为自己单位的accountId
			long accountId = getUserAccountId(user);

			String m3AppInfo = request.getParameter("m3AppInfo");
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("name", name);
			params.put("appId", appId);
			params.put("chTitle", chTitle);
			params.put("enTitle", enTitle);
			params.put("normalImage", normalImage);
			params.put("selectedImage", selectedImage);
			params.put("linkAddressName", linkAddressName);
			params.put("isEdit", isEdit);
			params.put("m3AppInfo", m3AppInfo);
			// Blank or missing values are left out. A non-numeric visible or appType throws
			// NumberFormatException, which the BusinessException catch does not handle, so it
			// escapes the method.
			if (visible != null && !"".equals(visible)) {
				params.put("visible", Integer.valueOf(visible));
			}

			if (appType != null && !"".equals(appType)) {
				params.put("appType", Long.valueOf(appType));
			}

			if (customLevel != null && !"".equals(customLevel)) {
				params.put("customLevel", customLevel);
			}

			// An edit with a non-blank id must point to an existing entry. If it doesn't, a 500
			// response is written and the method returns before anything is saved. An edit with a
			// blank id reaches the manager with no "id" key.
			if (isEdit) {
				if (id != null && !"".equals(id)) {
					if (m3NavBarManager.navBarExist(Long.parseLong(id))) {
						params.put("id", Long.valueOf(id));
					} else {
						code = 500;
						message = ResourceUtil.getString("m3.navbar.server.message.nonExist");
						createResponse(response, code, message, null);
						return null;
					}
				}
			}
			
			if(bizMenuId != null){
				params.put("bizMenuId", bizMenuId);
			}
			
			if(appUniqueId != null){
				params.put("appUniqueId", appUniqueId);
			}
			
			if(thirdRegisterId != null){
				params.put("thirdRegisterId", thirdRegisterId);
			}
			
			params.put("accountId", accountId);

			m3NavBarManager.saveOrUpdateNavBar(params);
			
			// Attributes are saved only after the entry saves without error. A BusinessException
			// from either call jumps to the catch, and the reply becomes the save-failed message.
			saveOrUpdateAttr(user, request);
			
		} catch (BusinessException e) {
			log.error(e);
			code = 500;
			message = ResourceUtil.getString("m3.navbar.server.message.saveFailed");
		}
		// The JSON body is written here, and returning null stops Spring from rendering a view.
		createResponse(response, code, message, null);
		return null;
	}

	/**
	 * 删除导航栏
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	@CheckRoleAccess(roleTypes = { OrgConstants.Role_NAME.AccountAdministrator })
	public ModelAndView deleteNavBar(HttpServletRequest request, HttpServletResponse response) throws Exception {
		String parame_id = request.getParameter("id");
		
		// Parsing happens outside the try, so a missing or non-numeric id throws
		// NumberFormatException instead of giving a JSON 500 reply.
		long id = Long.parseLong(parame_id);
		
		int code = 200;
		String message = ResourceUtil.getString("m3.navbar.server.message.deleteSuccess");
		
		try {
			m3NavBarManager.deleteNavBar(id);
			// After a delete, the attributes sent with the request are saved again through the
			// same path as in saving.
			saveOrUpdateAttr(AppContext.getCurrentUser(), request);
		} catch (BusinessException e) {
			log.error("删除下导航栏失败", e);
			code = 500;
			message = ResourceUtil.getString("m3.navbar.server.message.deleteFailded");
		}
		createResponse(response, code, message, null);
		return null;
	}

	
	/**
	 * 更新显示
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	@CheckRoleAccess(roleTypes = { OrgConstants.Role_NAME.AccountAdministrator })
	public ModelAndView updateNavBarVisible(HttpServletRequest request, HttpServletResponse response) throws Exception {
		String toUpdateVisibleParamJSON = request.getParameter("updateVisibleParam");
		String specialAppVisibleParamJSON = request.getParameter("specialAppVisibleParam");
		int code = 200;

		// The success text is a literal string. On failure, the reply uses the delete-failed
		// message key and log text.
		String message = "更新显示成功";
		try {
			
			// Each parameter must hold a JSON object; the unchecked cast to Map fails if a
			// parameter holds another JSON type.
			Map<String, Object> updateVisibleParams = (Map<String, Object>) JSONUtil.parseJSONString(toUpdateVisibleParamJSON);
			Map<String, Object> specialAppVisibleParam = (Map<String, Object>) JSONUtil.parseJSONString(specialAppVisibleParamJSON);
			
			//更新特殊应用的排序
			m3NavBarManager.updateSort4SpecialApp(specialAppVisibleParam);
			
			//更新正常的导航栏数据
			m3NavBarManager.updateVisible(updateVisibleParams,specialAppVisibleParam);
		} catch (BusinessException e) {
			log.error("删除下导航栏失败", e);
			code = 500;
			message = ResourceUtil.getString("m3.navbar.server.message.deleteFailded");
		}
		
		createResponse(response, code, message, null);
		return null;
	}
	
	/**
	 * 更新集团管理员对单位管理员设置的权限
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	@CheckRoleAccess(roleTypes = { OrgConstants.Role_NAME.GroupAdmin })
	public ModelAndView updateAccountAdminSettingPermission(HttpServletRequest request, HttpServletResponse response) throws Exception {
		String permissionValue = request.getParameter("accountPermission");
		int code = 200;
		
		String message = ResourceUtil.getString("m3.navbar.server.message.updateAccountPermissionSuccess");
		try {
			// The raw parameter string goes to the manager unparsed and unchecked, including when
			// it is null.
			m3NavBarManager.updateAccountAdminSettingPermission(permissionValue);
		} catch (BusinessException e) {
			log.error("更新单位管理员下导航栏权限失败", e);
			code = 500;
			message = ResourceUtil.getString("m3.navbar.server.message.updateAccountPermissionFailed");
		}
		
		createResponse(response, code, message, null);
		return null;
	}
	
	/**
	 * Gathers the bar-wide display settings from request parameters and saves them for the user.
	 * This reads "sortNum", while the settings page gets this value as "sortNumAttr". A
	 * BusinessException from the manager goes to the caller's catch.
	 */
	private void saveOrUpdateAttr(User user,HttpServletRequest request) throws BusinessException{
		Map<String, Object> attrParams = new HashMap<String, Object>();
		attrParams.put("sortNum", request.getParameter("sortNum"));
		// Unlike saveOrUpdateNavBar, this accountId is the raw request string and not the value
		// from getUserAccountId.
		attrParams.put("accountId", request.getParameter("accountId"));
		attrParams.put("attrId", request.getParameter("attrId"));
		attrParams.put("titleColor", request.getParameter("titleColor"));
		attrParams.put("titleSelectedColor", request.getParameter("titleSelectedColor"));
		attrParams.put("titleFontName", request.getParameter("titleFontName"));
		attrParams.put("titleFontSize", request.getParameter("titleFontSize"));
		attrParams.put("bgColor", request.getParameter("bgColor"));
		attrParams.put("bgImg", request.getParameter("bgImg"));

		m3NavBarManager.saveOrUpdateNavBarAttr(user, attrParams);
	}
	

	/**
	 * 删除所有导航栏数据
	 * @param request
	 * @param response 返回信息
	 * @return
	 * @throws Exception
	 */
	@CheckRoleAccess(roleTypes = { OrgConstants.Role_NAME.AccountAdministrator })
	public ModelAndView deleteAllNavBarData4Debug(HttpServletRequest request, HttpServletResponse response) throws Exception {
		
		int code = 200;
		String message = ResourceUtil.getString("m3.navbar.server.message.deleteSuccess");
		
		try {
			// Outside develop mode, the thrown BusinessException goes to the catch below, so the
			// caller gets a 500 and nothing is deleted.
			if (!AppContext.isRunningModeDevelop()) {
				throw new BusinessException("deleteAllNavBarData4Debug is for development mode only");
			}
			m3NavBarManager.deleteAllNavBarData4Debug();
		} catch (BusinessException e) {
			log.error("删除下导航栏失败", e);
			code = 500;
			message = ResourceUtil.getString("m3.navbar.server.message.deleteFailded");
		}
		createResponse(response, code, message, null);
		return null;
	}
	
	//工具方法  - start

	/**
     * 获取当前用户的 accountId
     * 如果当前用户不是 集团管理员，则需要传递 accountId 给底层的数据 
     * @param user
     * @return
     */
	private long getUserAccountId(User user) {
		//如果是集团管理员，要设置为 -1 
		if (user.isGroupAdmin()) {
			return -1L;
		}
		// Any user who is not a group admin gets their own account's id.
		return user.getAccountId();
	}

	private void createResponse(HttpServletResponse response, int code, String message, String value) throws IOException {
		// Encoding and content type are set before getOutputStream, so the body is sent as UTF-8
		// JSON.
		response.setCharacterEncoding("UTF-8");
		response.setHeader("content-type", "application/json;charset=UTF-8");

		ServletOutputStream out = response.getOutputStream();
		Map<String, Object> responseParams = new HashMap<String, Object>();
		// The body looks like {"code":200,"message":"..."}. "value" is added only when it is
		// non-null, and every caller here passes null.
		if (out != null) {
			responseParams.put("code", code);
			responseParams.put("message", message);

			if (value != null) {
				responseParams.put("value", value);
			}
			// The JSON text is encoded to UTF-8 bytes to match the charset declared in the header.
			IOUtility.copy(JSONUtil.toJSONString(responseParams).getBytes("UTF-8"), out);
		}
	}
	
	//工具方法 - end

	public M3NavBarManager getM3NavBarManager() {
		return m3NavBarManager;
	}

	/**
	 * Injection point for the manager that all handlers use; without it, every handler fails with
	 * a NullPointerException.
	 */
	public void setM3NavBarManager(M3NavBarManager m3NavBarManager) {
		this.m3NavBarManager = m3NavBarManager;
	}
}
