/*
 * Serves the organization sync log page and passes an optional date request parameter through to
 * the cipLogs view.
 */
package com.rentedex.apps.cip.organization.controller;

import com.rentedex.ctp.common.controller.BaseController;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.annotation.CheckRoleAccess;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;

@CheckRoleAccess(roleTypes = { OrgConstants.Role_NAME.GroupAdmin,
		OrgConstants.Role_NAME.AccountAdministrator })
public class CipSynLogController extends BaseController {

	public ModelAndView index(HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		ModelAndView mav = new ModelAndView("cip/organization/cipLogs");
		String date = request.getParameter("date");
		// A blank or missing date is not added, so the view gets no date attribute rather than an
		// empty string.
		if (Strings.isNotBlank(date))
			mav.addObject("date", date);
		return mav;
	}

}
