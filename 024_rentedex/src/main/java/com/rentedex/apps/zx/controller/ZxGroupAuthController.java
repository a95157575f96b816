/*
 * Serves two group-authorization views: index returns the list view, and createOrUpdateUser
 * returns the edit view, passing the groupId request parameter into its model.
 */
package com.rentedex.apps.zx.controller;

import com.rentedex.ctp.common.controller.BaseController;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;

public  class ZxGroupAuthController extends BaseController{

	public ModelAndView index(HttpServletRequest request,HttpServletResponse response) throws Exception{
		ModelAndView modelAndView = new ModelAndView("apps/zx/groupAuth/groupAuth");
		return modelAndView;
	}
	
	public ModelAndView createOrUpdateUser(HttpServletRequest request,HttpServletResponse response) throws Exception{
		ModelAndView modelAndView = new ModelAndView("apps/zx/groupAuth/newGroupAuth");
		String  groupId = request.getParameter("groupId");
		// A missing parameter leaves groupId out of the model entirely, rather than adding it as
		// null.
		if (groupId!=null) {
			modelAndView.addObject("groupId", groupId);
		}
		return modelAndView;
	}
}
