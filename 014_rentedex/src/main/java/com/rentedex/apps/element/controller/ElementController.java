/*
 * Serves the element library pages: listing, editing, saving, exporting to Excel and setting
 * element access for each permission. Every handler except listDesc first checks the current user
 * against the InfoRole_2_DataBase resource code and returns null when that check is false. Data
 * work goes to ElementManager, PermissionManager and ElementPermissionManager, which are injected
 * through the setters at the end. Handlers either return a ModelAndView naming a JSP from
 * ElementPathConstants, or write the response themselves and return null.
 */
package com.rentedex.apps.element.controller;

import com.rentedex.apps.element.constants.ElementConstants;
import com.rentedex.apps.element.constants.ElementPathConstants;
import com.rentedex.apps.element.enums.ElementEnums;
import com.rentedex.apps.element.manager.ElementManager;
import com.rentedex.apps.element.manager.ElementPermissionManager;
import com.rentedex.apps.element.po.GovElement;
import com.rentedex.apps.element.po.GovElementFlowPermAcl;
import com.rentedex.apps.element.util.ElementEnumLabelHelper;
import com.rentedex.apps.element.util.ElementQueryConditionUtil;
import com.rentedex.apps.element.util.ElementRoleHelper;
import com.rentedex.apps.element.vo.ElementFlowPermAclVO;
import com.rentedex.apps.element.vo.ElementVO;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.controller.BaseController;
import com.rentedex.ctp.common.ctpenumnew.manager.EnumManager;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.permission.manager.PermissionManager;
import com.rentedex.ctp.common.permission.vo.PermissionVO;
import com.rentedex.ctp.common.po.ctpenumnew.CtpEnumBean;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.Strings;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.web.servlet.ModelAndView;

public class ElementController extends BaseController {
	private static final Log log = LogFactory.getLog(ElementController.class);

	/**
	 * Collaborators injected through the setters below. Handlers call them without null checks, so
	 * all three must be wired before requests arrive.
	 */
	private ElementManager elementManager;
	private PermissionManager permissionManager;
	private ElementPermissionManager elementPermissionManager;

	/**
	 * 获取列表
	 */
	public ModelAndView list(HttpServletRequest request, HttpServletResponse response) throws BusinessException {
		User currentUser = AppContext.getCurrentUser();
		if (!ElementRoleHelper.checkByElementResourceCode(currentUser, ElementConstants.InfoRole_2_DataBase)) {
			return null;
		}
		ModelAndView modelAndView = new ModelAndView(ElementPathConstants.JSP_ELEMENT_LIST);
		FlipInfo fi = new FlipInfo();

		// 查询
		Map<String, String> paramMap = ElementQueryConditionUtil.getWebQueryCondition(fi, request);
		// Only the query conditions reach the list view. No element rows are loaded in this
		// method.
		modelAndView.addObject("paramMap", paramMap);

		return modelAndView;
	}


	/**
	 * 编辑
	 * 
	 * @param request
	 * @param response
	 * @return
	 * @throws BusinessException
	 */
	public ModelAndView edit(HttpServletRequest request, HttpServletResponse response) throws BusinessException {
		User currentUser = AppContext.getCurrentUser();
		if (!ElementRoleHelper.checkByElementResourceCode(currentUser, ElementConstants.InfoRole_2_DataBase)) {
			return null;
		}
		// A blank id becomes -1 before the lookup. A non-numeric id throws NumberFormatException.
		ModelAndView mav = new ModelAndView(ElementPathConstants.JSP_ELEMENT_EDIT);
		// id
		long id = Strings.isBlank(request.getParameter("id")) ? -1 : Long.parseLong(request.getParameter("id"));

		// 编辑的要素
		ElementVO elementVO = elementManager.getElementVOById(id);

		EnumManager enumManager = ((EnumManager) AppContext.getBean("enumManagerNew"));
		String enumName = null;
		// The display name comes from ElementEnumLabelHelper first and falls back to the enum's
		// description when that label is blank. It stays null if the element has no enum item or
		// the enum is not found.
		if (elementVO.getElement().getEnumitemId() != null) {

			CtpEnumBean ctpEnum = enumManager.getEnum(elementVO.getElement().getEnumitemId());
			if (ctpEnum != null) {
				enumName = ElementEnumLabelHelper.getEnumLabel(ctpEnum.getId());
			}

			if (Strings.isBlank(enumName) && ctpEnum != null) {
				enumName = ctpEnum.getDescription();
			}
		}
		elementVO.setEnumName(enumName);

		mav.addObject("elementVO", elementVO);

		return mav;
	}

	/**
	 * 修改要素
	 * 
	 * @param request
	 * @param response
	 * @return
	 * @throws BusinessException
	 * @throws IOException
	 */
	public ModelAndView updateElement(HttpServletRequest request, HttpServletResponse response) throws BusinessException, IOException, Exception {
		User currentUser = AppContext.getCurrentUser();
		if (!ElementRoleHelper.checkByElementResourceCode(currentUser, ElementConstants.InfoRole_2_DataBase)) {
			return null;
		}
		GovElement po = new GovElement();
		Map params = ParamUtil.getJsonParams();
		// The JSON body's values are copied onto a fresh GovElement, so only fields present in the
		// request are filled.
		ParamUtil.mapToBean(params, po, true);
		if (po != null) {
			// enumId is parsed on its own and always set. A missing or blank enumId therefore
			// clears the element's enum item to null.
			Long enumId = null;
			if (params.containsKey("enumId") && params.get("enumId") != null && Strings.isNotBlank((String) params.get("enumId"))) {
				enumId = Long.parseLong((String) params.get("enumId"));
			}
			po.setEnumitemId(enumId);
			// 修改要素
			elementManager.updateElement(po);
		}
		// Replies with the plain text true instead of a view. Returning null tells Spring MVC the
		// response is already written.
		PrintWriter pw = response.getWriter();
		pw.write("true");
		pw.flush();
		return null;
	}

	/**
	 * 要素库权限配置
	 * 
	 * @param request
	 * @param response
	 * @return
	 * @throws BusinessException
	 * @throws IOException
	 */
	public ModelAndView setPermissionPolicy(HttpServletRequest request, HttpServletResponse response) throws BusinessException, IOException, Exception {
		User currentUser = AppContext.getCurrentUser();
		if (!ElementRoleHelper.checkByElementResourceCode(currentUser, ElementConstants.InfoRole_2_DataBase)) {
			return null;
		}
		ModelAndView modelAndView = new ModelAndView(ElementPathConstants.JSP_ELEMENT_PERMISSION_SET);
		// 权限管理单独配置部分

		// 配置的公文类型
		Integer appType = Strings.isBlank(request.getParameter("appType")) ? ElementEnums.ElementAppTypeEnum.appType_default.getKey() : Integer.parseInt(request.getParameter("appType"));// 没有带appType参数取默认类型

		// 配置的PermissionId
		Long permissionId = Strings.isBlank(request.getParameter("id")) ? 0 : Long.parseLong(request.getParameter("id"));// 没有带id参数默认0

		// Above, a blank appType falls back to appType_default and a blank id to 0. Either one
		// throws NumberFormatException if it is not numeric.
		PermissionVO permission = permissionManager.getPermission(permissionId);

		// 获取已配置的要素权限
		List<GovElementFlowPermAcl> elementPermissionList = elementPermissionManager.getGovElementFlowPermAcls(permissionId);
		// 是否已有配置
		boolean initiate = false;
		// A non-empty list of saved ACLs means this permission was configured before, so stored
		// access values are used.
		if (Strings.isNotEmpty(elementPermissionList)) {
			initiate = true;
		}

		modelAndView.addObject("permissionId", permissionId);

		// 获取要素列表
		List<GovElement> elementList = elementManager.getElementList(appType, Long.valueOf(AppContext.currentAccountId()), Boolean.FALSE);
		List<ElementFlowPermAclVO> finalList = new ArrayList<ElementFlowPermAclVO>();

		// 设置权限
		for (GovElement element : elementList) {
			// Elements with type 6 or above are left out of the permission grid.
			if (element.getType() >= 6) {
				continue;
			}
			ElementFlowPermAclVO elementPermission = new ElementFlowPermAclVO();
			elementPermission.setGovElement(element);
			// 必须要有初始化
			if (initiate && !"zhihui".equals(permission.getLabel())) {
				// Each ACL that does not match resets access to 0, and a match sets its access and
				// stops the scan. The result is the matched access or 0. For example, with ACLs
				// for elements 3 and 7, element 7 first gets 0 and then 7's access. A permission
				// labelled zhihui, or one with no saved ACLs, gets 0 for every element.
				for (GovElementFlowPermAcl acl : elementPermissionList) {
					try {
						// The element's string id is parsed for each ACL. A parse failure is
						// logged and the scan moves on to the next ACL.
						if (acl.getElementId() == Long.parseLong(element.getElementId())) {
							elementPermission.setAccess(acl.getAccess());
							break;
						}
						elementPermission.setAccess(0);
					} catch (Exception e) {
						log.error(e);
					}
				}
			} else {
				elementPermission.setAccess(0);
			}

			finalList.add(elementPermission);
		}
		modelAndView.addObject("policyName", permission.getLabel());
		modelAndView.addObject("policyLabel", permission.getName());
		modelAndView.addObject("aclList", finalList);
		return modelAndView;
	}

	/**
	 * 导出Excel
	 * 
	 * @param request
	 * @param response
	 * @return
	 * @throws BusinessException
	 */
	public ModelAndView exportElementToExcel(HttpServletRequest request, HttpServletResponse response) throws BusinessException {
		User currentUser = AppContext.getCurrentUser();
		if (!ElementRoleHelper.checkByElementResourceCode(currentUser, ElementConstants.InfoRole_2_DataBase)) {
			return null;
		}
		// Only these five request parameters are forwarded, and absent ones are stored as null
		// values. The manager writes the Excel output to the response, so null is returned.
		Map<String, String> paramMap = new HashMap<>();
		paramMap.put("condition", request.getParameter("condition"));
		paramMap.put("name", request.getParameter("name"));
		paramMap.put("status", request.getParameter("status"));
		paramMap.put("fieldName", request.getParameter("fieldName"));
		paramMap.put("appType", request.getParameter("appType"));
		elementManager.exportElementExcel(paramMap, response);
		return null;
	}

	/**
	 * No resource-code check runs here. The raw size parameter, null if absent, is handed to the
	 * summary view.
	 */
	public ModelAndView listDesc(HttpServletRequest request, HttpServletResponse response) throws Exception {
		ModelAndView mv = new ModelAndView(ElementPathConstants.JSP_ELEMENT_LIST_DESC);
		mv.addObject("size", request.getParameter("size"));
		return mv;
	}

	/********************
	 * Spring Start
	 *************************/

	public void setElementManager(ElementManager elementManager) {
		this.elementManager = elementManager;
	}

	public void setPermissionManager(PermissionManager permissionManager) {
		this.permissionManager = permissionManager;
	}

	public void setElementPermissionManager(ElementPermissionManager elementPermissionManager) {
		this.elementPermissionManager = elementPermissionManager;
	}

	/********************
	 * Spring end
	 *************************/

}
