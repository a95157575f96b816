/*
 * Serves the invoice-information page: toInvoice ignores the request and response and returns a
 * ModelAndView naming the invoice view, and carries a role-access annotation that lists only the
 * account administrator role.
 */
package com.rentedex.apps.m3.invoice.controller;

import com.rentedex.ctp.common.controller.BaseController;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.util.annotation.CheckRoleAccess;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;

public class M3InvoiceController extends BaseController{


	/**
	 * 开票信息页面
	 */
    @CheckRoleAccess(roleTypes= { OrgConstants.Role_NAME.AccountAdministrator })
	public ModelAndView toInvoice(HttpServletRequest request, HttpServletResponse response) throws BusinessException {

		return new ModelAndView("cip/m3/invoice/invoice");
	}
}
