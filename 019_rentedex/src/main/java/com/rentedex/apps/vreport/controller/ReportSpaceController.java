/*
 * Spring MVC controller that maps report-space requests to view names under
 * apps/vreport/reportSpace. The index and admin pages also receive the portal id from the injected
 * ReportSpaceManager, while the menu settings page gets no model data.
 */
package com.rentedex.apps.vreport.controller;

import com.rentedex.apps.vreport.manager.ReportSpaceManager;
import com.rentedex.ctp.common.controller.BaseController;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;

public class ReportSpaceController extends BaseController{

	private ReportSpaceManager reportSpaceManager;
	
	/**
	 * The manager is set through this setter and must be present before index or adminIndex run,
	 * since both call it.
	 */
	public void setReportSpaceManager(ReportSpaceManager reportSpaceManager) {
		this.reportSpaceManager = reportSpaceManager;
	}
	
	/**
	 * 报表空间首页
	 */
	public ModelAndView index(HttpServletRequest request, HttpServletResponse response) throws Exception {
		ModelAndView mv = new ModelAndView("apps/vreport/reportSpace/index");
		// The view reads the portal id under the key portalId, and adminIndex binds the same key.
		mv.addObject("portalId", reportSpaceManager.getPortalId());
		return mv;
	}
	
	/**
	 * 查询报表空间管理员的页面
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public ModelAndView adminIndex(HttpServletRequest request, HttpServletResponse response) throws Exception {
		ModelAndView mv = new ModelAndView("apps/vreport/reportSpace/adminIndex");
		mv.addObject("portalId", reportSpaceManager.getPortalId());
		return mv;
	}
	
	/**
	 * 菜单设置
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public ModelAndView menuSet(HttpServletRequest request, HttpServletResponse response) throws Exception {
		return new ModelAndView("apps/vreport/reportSpace/menuSet");
	}
}
