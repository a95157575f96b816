/*
 * Renders the attendance location-authorization page. The CheckRoleAccess annotation limits the
 * one handler to the attendance administrator role, and the handler only builds a view name under
 * the shared attendance prefix.
 */
package com.rentedex.apps.attendance.controller;

import com.rentedex.ctp.common.controller.BaseController;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.util.annotation.CheckRoleAccess;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;

public class AttendanceAuthController extends BaseController{

	private static final String PREFIX = "apps/attendance/";
	
    @CheckRoleAccess(roleTypes = {OrgConstants.Role_NAME.AttendanceAdmin})
    public ModelAndView index(HttpServletRequest request,HttpServletResponse response) throws Exception {
    	ModelAndView mav = new ModelAndView(PREFIX + "auth/lbsAuthor");
    	return mav;
    }
    
}
