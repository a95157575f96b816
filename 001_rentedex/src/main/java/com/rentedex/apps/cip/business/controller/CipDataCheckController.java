/*
 * Serves three page views for check configuration; each handler picks a fixed view name and copies
 * chosen request parameters into the model unchanged, with no lookup or validation. The
 * class-level role annotation limits every handler to group administrators and account
 * administrators. A parameter missing from the request reaches the page as null.
 */
package com.rentedex.apps.cip.business.controller;

import com.rentedex.ctp.common.controller.BaseController;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.util.annotation.CheckRoleAccess;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;

@CheckRoleAccess(roleTypes = {OrgConstants.Role_NAME.GroupAdmin, OrgConstants.Role_NAME.AccountAdministrator})
public class CipDataCheckController extends BaseController {
    
	/**
	 * 跳转业务对应检查配置列表页面
	 *
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public ModelAndView check(HttpServletRequest request, HttpServletResponse response) throws Exception {
        ModelAndView mav = new ModelAndView("cip/business/check/check");
        // flowTypeId is forwarded as the raw string, so the page must handle a null or malformed
        // value itself.
        mav.addObject("flowTypeId", request.getParameter("flowTypeId"));
        
        return mav;
    }
    
    /**
     * 跳转业务对应检查配置(摘要配置)页面
     * 
     * @param request
     * @param response
     * @return
     * @throws Exception
     */
    public ModelAndView checkBySummaryView(HttpServletRequest request, HttpServletResponse response) throws Exception {
    	ModelAndView mav = new ModelAndView("cip/business/check/checkBySummaryView");
        mav.addObject("businessId", request.getParameter("businessId"));
        mav.addObject("formAppId", request.getParameter("formAppId"));
        mav.addObject("templateId", request.getParameter("templateId"));
        // businessAppList is passed on as the unparsed request string, unlike
        // CipSuperNodeController.index, which parses the same parameter into a list of maps and
        // enriches it.
        mav.addObject("businessAppList", request.getParameter("businessAppList"));
    	return mav;
    }

    /**
     * 校验结果配置(检查引擎详情)页面
     * 
     * @param request
     * @param response
     * @return
     * @throws Exception
     */
    public ModelAndView viewCheckResult(HttpServletRequest request, HttpServletResponse response) throws Exception {
    	// Both identifiers stay strings here; nothing checks that formAppId and cipConfigId belong
    	// together.
    	ModelAndView mav = new ModelAndView("cip/business/check/viewCheckResult");
        mav.addObject("formAppId", request.getParameter("formAppId"));
        mav.addObject("cipConfigId", request.getParameter("cipConfigId"));
    	return mav;
    }
}
