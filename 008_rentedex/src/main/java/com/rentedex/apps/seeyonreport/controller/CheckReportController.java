/*
 * Serves two report-module HTTP actions. checkUser answers a permission check by writing the plain
 * text true or false straight to the response and returning null, so no view is rendered; report
 * admins are always allowed, and other members are checked against template authorization only for
 * the CHECKUSER service type. content validates a module id and redirects to the content page,
 * copying both the module id and the _ parameter into the target URL.
 */
package com.rentedex.apps.seeyonreport.controller;

import com.rentedex.apps.seeyonreport.enums.ReportServletEnum;
import com.rentedex.apps.seeyonreport.manager.RentedexReportAdminManager;
import com.rentedex.apps.seeyonreport.manager.RentedexReportTemplateManager;
import com.rentedex.ctp.common.controller.BaseController;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.util.Strings;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;

public class CheckReportController extends BaseController {

	private RentedexReportAdminManager rentedexReportAdminManager;
	private RentedexReportTemplateManager rentedexReportTemplateManager;

	public void setRentedexReportAdminManager(RentedexReportAdminManager rentedexReportAdminManager) {
		this.rentedexReportAdminManager = rentedexReportAdminManager;
	}

	public void setRentedexReportTemplateManager(RentedexReportTemplateManager rentedexReportTemplateManager) {
		this.rentedexReportTemplateManager = rentedexReportTemplateManager;
	}

	/**
	 * 协同报表内校验是否有访问模块的权限
	 * @param request
	 * @param response
	 * @return
	 * @throws BusinessException
	 */
	public ModelAndView checkUser(HttpServletRequest request,
			HttpServletResponse response) throws BusinessException {
		PrintWriter pw = null;
		try {
			// The writer is fetched first so every early exit can answer false; an IOException is
			// wrapped in a BusinessException.
			pw = response.getWriter();
		} catch (IOException e) {
			throw new BusinessException(e);
		}
		// A missing templateId or memberId answers false without consulting any manager.
		if (request.getParameter("templateId") == null) {
			pw.write("false");
			return null;
		}
		String memberId = request.getParameter("memberId");
		if (memberId == null) {
			pw.write("false");
			return null;
		}
		// A non-numeric templateId or memberId makes Long.parseLong throw NumberFormatException,
		// which this method does not catch.
		Long templateId = Long.parseLong(request.getParameter("templateId"));
		String serviceType = request.getParameter("serviceType");
		boolean isRight = false;
		boolean isReportAdmin = rentedexReportAdminManager.checkIsReportAdmin(Long.parseLong(memberId));
		if(isReportAdmin){
			// 如果查询到当前用户为管理员，返回true
			isRight = true;
		}else{
			// For a non-admin, any other or absent serviceType leaves isRight false, so the answer
			// is false.
			if(ReportServletEnum.ServiceType.CHECKUSER.name().equals(serviceType)){
				//根据用户对应的部门，查找指定部门范围的模板授权
				isRight = rentedexReportTemplateManager.checkReportTemplateAuth(Long.parseLong(memberId), templateId);
			}
		}
		pw.write(isRight ? "true" : "false");
		pw.close();
		return null;
	}
    public ModelAndView content(HttpServletRequest request,HttpServletResponse response)throws BusinessException{
        String moduleId=request.getParameter("moduleId");
        String def=request.getParameter("_");
        if(Strings.isBlank(moduleId)){
            throw new BusinessException(ResourceUtil.getString("seeyonreport.validate.moduleId"));

        }
        // The _ value is appended as given, so a missing one appears as the text null in the URL.
        return redirectModelAndView("/content/content.do?method=index&moduleType=1&contentType=20&viewState=2&isFullPage=true&isFromFrReport=true&_="+def+"&moduleId="+moduleId);
    }
}
