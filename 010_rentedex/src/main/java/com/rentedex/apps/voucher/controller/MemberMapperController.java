/*
 * Admin-only person-mapping pages: the mapping list, the ERP person list for a ledger, and the
 * automatic import of OA members. Each handler only picks a view, and only showErpPersonList
 * passes data.
 */
package com.rentedex.apps.voucher.controller;

import com.rentedex.ctp.common.controller.BaseController;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.util.annotation.CheckRoleAccess;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;

@CheckRoleAccess(roleTypes = { OrgConstants.Role_NAME.GroupAdmin, OrgConstants.Role_NAME.AccountAdministrator }) 
public class MemberMapperController extends BaseController {

	public ModelAndView showMemberMapperList(HttpServletRequest request, HttpServletResponse response) throws Exception{
		return new ModelAndView("plugin/voucher/memberMapper");
	}
	
	/**
	 * 展示待匹配的人员列表
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public ModelAndView showErpPersonList(HttpServletRequest request, HttpServletResponse response) throws Exception{
		ModelAndView mv = new ModelAndView("plugin/voucher/erpPersons");
		// accountId is not parsed, so a malformed value reaches the view unchanged, and an absent
		// one is null.
		mv.addObject("accountId", request.getParameter("accountId"));
		return mv;
	}
	
	/**
	 * 自动注册OA人员
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public ModelAndView importMemberByAuto(HttpServletRequest request, HttpServletResponse response) throws Exception{
		// Returns the import view only; this handler performs no import.
		return new ModelAndView("plugin/voucher/importMember");
	}
	
}
