/*
 * Serves the pages for setting access rights on cube reports. authSet opens the page with the
 * default report id. goColCubeAuth counts the existing rights for a report within the current
 * account, and the detail pages open a blank or loaded form. goColCubeAuthDetailSave then creates
 * or updates a record through cubeAuthManager, using the current user. Report and auth ids arrive
 * as request parameters, and edits take the report id from the stored record.
 */
package com.rentedex.apps.colCube.controller;

import com.rentedex.apps.colCube.manager.CubeAuthManager;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.controller.BaseController;
import com.rentedex.ctp.report.auth.vo.ReportAuthBean;
import com.rentedex.ctp.report.enums.StaticReportEnums;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;

public class CubeAuthController extends BaseController {

	private final String preUrl = "apps/colCube/index/";

	private CubeAuthManager cubeAuthManager;

	/**
	 * Report id taken from the coll_cube enum constant. authSet passes it to the view under the
	 * key "defualtReportId", spelled as it stands.
	 */
	private final Long DEFAULT_COLCUBE_ID = StaticReportEnums.coll_cube.getReportId();
	
	public void setCubeAuthManager(CubeAuthManager cubeAuthManager) {
		this.cubeAuthManager = cubeAuthManager;
	}



	/**
	 * 权限设置页面
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception [ModelAndView]
	 */
	public ModelAndView authSet(HttpServletRequest request, HttpServletResponse response) throws Exception {

		ModelAndView mav = new ModelAndView(preUrl + "index");
		String productId = AppContext.getSystemProperty("system.ProductId");
		if("3".equals(productId) || "4".equals(productId)) {
			mav.addObject("isG6", true);
		}else {
			mav.addObject("isG6", false);
		}
		//显示协同立方的权限设置
		mav.addObject("defualtReportId", DEFAULT_COLCUBE_ID);
		return mav;
	}

	/**
	 * 协同立方权限设置列表
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception [ModelAndView]
	 */
	public ModelAndView goColCubeAuth(HttpServletRequest request, HttpServletResponse response) throws Exception {

		ModelAndView mav = new ModelAndView(preUrl + "auth_list");
		// reportId is required. If it is missing, toString throws NullPointerException; if it is
		// not numeric, parseLong throws NumberFormatException.
		Long reportId = Long.parseLong(request.getParameter("reportId").toString());
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("reportId", reportId);
		// Rights are filtered by the current account, passed as createOrg.
		params.put("createOrg",AppContext.currentAccountId());
		FlipInfo fi = new FlipInfo();
		// A fresh FlipInfo is filled by the manager, and only its total count is put in the model.
		// The rows themselves are not added.
		fi = cubeAuthManager.findCubeAuthList(fi,params);
		mav.addObject("gridTotal", fi.getTotal());
		mav.addObject("reportId", reportId);
		return mav;
	}

	/**
	 * 打开新建权限设置页面
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception [ModelAndView]
	 */
	public ModelAndView goColCubeAuthDetail(HttpServletRequest request, HttpServletResponse response) throws Exception {

		ModelAndView mav = new ModelAndView(preUrl + "auth_detail");
		Long reportId = Long.parseLong(request.getParameter("reportId").toString());
		mav.addObject("reportId", reportId);
		mav.addObject("welcome", request.getParameter("welcome"));
		// totals becomes the integer 0 when StringUtil.checkNull reports the parameter as null;
		// otherwise the raw string is passed on.
		mav.addObject("totals", StringUtil.checkNull(request.getParameter("totals"))? 0 : request.getParameter("totals"));
		//标记页面是协同立方列表页面
		mav.addObject("flag", request.getParameter("flag"));

		return mav;
	}

	/**
	 * 打开修改权限设置页面
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception [ModelAndView]
	 */
	public ModelAndView goColCubeAuthDetailEdit(HttpServletRequest request, HttpServletResponse response)
			throws Exception {

		ModelAndView mav = new ModelAndView(preUrl + "auth_detail");
		// authId is required, as reportId is in the other handlers. The returned bean must be
		// non-null, because its report id is read two lines below.
		Long authId = Long.parseLong(request.getParameter("authId").toString());
		ReportAuthBean bean = cubeAuthManager.findCubeAuthDetail(authId);
		mav.addObject("bean", bean);
		mav.addObject("authId", authId);
		mav.addObject("reportId", bean.getReportId());
		mav.addObject("flag", request.getParameter("flag"));
		mav.addObject("totals", StringUtil.checkNull(request.getParameter("totals"))? 0 : request.getParameter("totals"));
		return mav;
	}

	/**
	 * 保存权限信息
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public ModelAndView goColCubeAuthDetailSave(HttpServletRequest request, HttpServletResponse response) throws Exception {

		Map params = ParamUtil.getJsonParams();
		User user = AppContext.getCurrentUser();
		// 新增
		if ("".equals(params.get("authId").toString())) {
			cubeAuthManager.saveCubeAuth(user, params);
		}
		// 修改
		else {
			cubeAuthManager.updateCubeAuth(user, params);
		}

		return null;
	}
}
